/*
 * Checks the first launch against a later one. The first launch registers the device token on the
 * server, receives the link the server serves, and stops at the location screen. Entering a city
 * by hand leads to browse, and launching again goes straight to browse.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.ta.melltoo.MellTooConstants;

import org.junit.Test;

/** The start. */
public class StartTest extends AppTest {

	@Test
	public void firstLaunchRegistersTheDeviceAndAsksForTheLocationLaterLaunchesBrowse() {
		// Clearing this flag makes the launch behave like a new process, so the device
		// registration runs again.
		MellTooConstants.IS_SAVE_APPLICATION_SERVICE_HIT = false; // a new process
		Host.launch(Host.launcher());
		Activity screen = Host.follow(5000);
		assertEquals(ActivitySelectLocation.class, screen.getClass());
		// Registration and the link arrive asynchronously, so both are awaited rather than
		// asserted at once.
		Host.await(() -> SERVER.mDevices.mUserByToken.size() == 1);
		Host.await(() -> MellTooApplication.facebookLink.equals(SERVER.url("/links/ksa")));

		// Choosing manual search lets a typed city name be submitted instead of a device location.
		Host.click(screen.findViewById(R.id.activity_select_location_search_manually_radio));
		((AutoCompleteTextView) screen.findViewById(R.id.activity_select_location_bottom_enter_location)).setText("Riyadh");
		assertEquals(MellTooBrowseBaseActivity.class, Host.click(screen.findViewById(R.id.activity_select_location_bottom_submit)).getClass());

		Host.launch(Host.launcher());
		assertEquals(MellTooBrowseBaseActivity.class, Host.follow(5000).getClass());
	}
}
