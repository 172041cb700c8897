package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J10: sign in. */
public class AccountsTest extends AppTest {

	@Test
	public void signInByEmail() {
		Activity browse = Host.start();
		String id = Host.user("sara", "sara@example.com", "secret1");
		Activity screen = Host.signIn(browse, "sara@example.com", "secret1");
		assertEquals(MellTooBrowseBaseActivity.class, screen.getClass());
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("userid", ""));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("signedin", false));
	}
}
