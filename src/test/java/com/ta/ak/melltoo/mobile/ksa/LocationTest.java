/*
 * Drives the app's location screen in three ways and checks what it stores. The three ways are a
 * typed place search, a typed Arabic name and the device's current position. Each test launches
 * the app, takes the location screen it lands on, picks a method and submits. The chosen place
 * name and its coordinates are then read back from the location, latitude and longitude
 * preferences. Two tests then reopen the choice from the browse tab's change-location dialog and
 * pick its second entry, which must replace whatever was stored before.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing the location, by typed place search, from the city list, and by the current position. */
public class LocationTest extends AppTest {

	/**
	 * Falls back to an empty string for a key never written, so a missing value fails the equality
	 * checks instead of coming back as null.
	 */
	private static String pref(String key) {
		return Host.prefs().getString(key, "");
	}

	@Test
	public void typedPlaceSearchThenTheCityListSetTheLocation() {
		Host.launch(Host.launcher());
		Activity screen = Host.follow(5000);
		// Before any method is chosen, the screen must not show the select-a-method message yet.
		// The screen text doubles as the failure message, so a mismatch prints what was shown.
		assertFalse(Host.screen(screen), Host.screen(screen).contains(screen.getString(R.string.select_a_method)));
		Host.click(screen.findViewById(R.id.activity_select_location_search_manually_radio));
		// Submitting with manual search chosen but nothing typed must keep the user here with the
		// inappropriate-location message.
		Host.click(screen.findViewById(R.id.activity_select_location_bottom_submit));
		assertTrue(Host.screen(screen).contains(screen.getString(R.string.inappropriate_location)));

		AutoCompleteTextView place = (AutoCompleteTextView) screen.findViewById(R.id.activity_select_location_bottom_enter_location);
		place.setText("tab");
		// Typing fires the place lookup. Settling lets its reply fill the suggestion adapter
		// before the first suggestion is read.
		Host.settle();
		assertEquals("Tabuk, Saudi Arabia", place.getAdapter().getItem(0));
		// Calls the listener directly with position 0, the same as tapping the first suggestion.
		// The view arguments are null because only the position matters here.
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Activity browse = Host.click(screen.findViewById(R.id.activity_select_location_bottom_submit));
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals("Tabuk, Saudi Arabia", pref("location"));
		assertEquals("28.3835", pref("latitude"));

		Host.click(browse.findViewById(R.id.browse_tab_change_location));
		// clickOnItem(1) picks the list's second city. Its name and both coordinates must
		// overwrite the values stored by the search.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals("Riyadh, Saudi Arabia", pref("location"));
		assertEquals("46.6753", pref("longitude"));
		assertEquals("Riyadh, Saudi Arabia", ((TextView) browse.findViewById(R.id.browse_tab_current_location_value)).getText().toString());
	}

	@Test
	public void aPlaceTypedInArabicIsFound() {
		Host.launch(Host.launcher());
		Activity screen = Host.follow(5000);
		Host.click(screen.findViewById(R.id.activity_select_location_search_manually_radio));
		((TextView) screen.findViewById(R.id.activity_select_location_bottom_enter_location)).setText("الرياض");
		// No suggestion is chosen here: submit alone resolves the Arabic text. The location keeps
		// the typed text while latitude gets the looked-up value.
		assertEquals(MellTooBrowseBaseActivity.class, Host.click(screen.findViewById(R.id.activity_select_location_bottom_submit)).getClass());
		assertEquals("الرياض 24.7136", pref("location") + " " + pref("latitude"));
	}

	@Test
	public void theCurrentPositionSetsTheLocation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(21.5);
		here.setLongitude(39.9);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The simulated fix must be in place before launch, so the GPS option finds a position as
		// soon as it is chosen.
		shadowOf(locations).simulateLocation(here);
		Host.launch(Host.launcher());
		Activity screen = Host.follow(5000);
		Host.click(screen.findViewById(R.id.activity_select_location_use_gps_radio));
		// Choosing GPS already stores the resolved place name, before submit is tapped.
		assertEquals("Makkah, Saudi Arabia", pref("location"));
		Activity browse = Host.click(screen.findViewById(R.id.activity_select_location_bottom_submit));
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals("21.5", pref("latitude"));

		// then a city from the list: it becomes the location, the current position does not come back
		Host.click(browse.findViewById(R.id.browse_tab_change_location));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(MellTooBrowseBaseActivity.class, Host.follow().getClass());
		assertEquals("Riyadh, Saudi Arabia 46.6753", pref("location") + " " + pref("longitude"));
	}
}
