/*
 * Drives the settings screens through their views, as a signed-in user would, and checks both what
 * the screens show and what SERVER's per-user settings store holds afterwards. Each test starts
 * the app, creates the user "sara" with Host.user, signs her in and reaches the settings from the
 * browse screen with the settings helper. The shown and opens helpers keep the assertions short.
 * The three tests cover a switch and its stored value, a push setting that is read back after
 * reopening and then suppresses a chat push, and a language change that re-renders the home
 * screen.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/** Settings, the language. */
public class SettingsTest extends AppTest {

	/** From the browse screen, top bar overflow → Settings. */
	static Activity settings(Activity browse) {
		// Host.popup opens the overflow menu of the top bar; clicking its Settings item gives the
		// settings activity.
		return Host.click(Host.popup(browse.findViewById(R.id.top_bar_overflow)).findViewById(R.id.menu_pop_up_setting));
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A screen the settings open, and back. */
	static Class<?> opens(Activity settings, int row) {
		// The screen is finished and Host.follow is called so that settings is in front again
		// before the next row is clicked; the class can still be read from the finished screen.
		Activity screen = Host.click(settings.findViewById(row));
		screen.finish();
		Host.follow();
		return screen.getClass();
	}

	@Test
	public void settingsShowTheUsersSettingsAndOpenTheirScreens() throws Exception {
		Activity browse = Host.start();
		// The id Host.user returns is the key into SERVER.mSettings.mSettings.
		String sara = Host.user("sara", "sara@example.com", "secret1");
		Activity settings = settings(Host.signIn(browse, "sara@example.com", "secret1"));
		assertEquals(ActivitySettings.class, settings.getClass());
		CheckBox location = settings.findViewById(R.id.activity_settings_location);
		// Location starts on; one click turns it off, and the server stores the string "false",
		// not a boolean.
		assertTrue(location.isChecked());
		Host.click(location);
		assertEquals("false", SERVER.mSettings.mSettings.get(sara).getString("LocationService"));

		Activity email = Host.click(settings.findViewById(R.id.activity_settings_email));
		// Both email switches start in their on state; clicking the activity one stores "false"
		// under its key.
		assertTrue(shown(email, R.id.setting_email_chat_on) && shown(email, R.id.email_activity_on));
		Host.click(email.findViewById(R.id.email_activity_on));
		assertEquals("false", SERVER.mSettings.mSettings.get(sara).getString("EnableNotificationActivityonListedItems"));
		Host.click(email.findViewById(R.id.activity_setting_email_top_back));

		Activity privacy = Host.click(settings.findViewById(R.id.activity_settings_privacy));
		// The Robolectric shadow gives the data of the WebView's last loadDataWithBaseURL call;
		// the page is passed as the assertion message, so a failure prints it.
		String page = shadowOf((WebView) privacy.findViewById(R.id.privacy_policy)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.startsWith("<h3>Privacy policy</h3>"));
		Host.click(privacy.findViewById(R.id.activity_privacy_top_back));

		assertEquals(ActivitySettingSocialNetwork.class, opens(settings, R.id.activity_settings_social));
		assertEquals(ActivityBlockUser.class, opens(settings, R.id.activity_settings_blocked));
		assertEquals(ActivityChatAdmin.class, opens(settings, R.id.activity_settings_chat_admin));
	}

	@Test
	public void aPushSettingStaysOffAfterReopeningAndStopsThatPush() throws Exception {
		Activity start = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		Activity browse = Host.signIn(start, "sara@example.com", "secret1");
		Activity settings = settings(browse);
		// Clicking the visible "on" view of the chat push setting leaves its "off" view shown.
		Activity push = Host.click(settings.findViewById(R.id.activity_settings_push));
		assertTrue(shown(push, R.id.push_chat_on));
		Host.click(push.findViewById(R.id.push_chat_on));
		assertTrue(shown(push, R.id.push_chat_off));
		Host.click(push.findViewById(R.id.activity_setting_push_top_back));
		// Leaving settings too means the push screen opened below is a new one, so it shows the
		// setting read back rather than the old view's state.
		settings.onBackPressed();
		Host.follow();

		push = Host.click(settings(browse).findViewById(R.id.activity_settings_push));
		// Only chat pushes are off; the new-followers push is still on.
		assertTrue(shown(push, R.id.push_chat_off) && shown(push, R.id.push_new_followers_on));
		assertEquals("false", SERVER.mSettings.mSettings.get(sara).getString("PushNotificationChatAllMessage"));

		// a chat message from Omar brings no push; a follow (pushes still on) does
		String omar = Host.user("omar", "omar@example.com", "secret1");
		// The test backs out of push and settings until the same browse instance is in front,
		// because its badge is checked below.
		push.onBackPressed();
		Host.follow().onBackPressed();
		assertEquals(browse, Host.follow());
		new ChatTest.Other(omar).say(omar, sara, 1, "1", 1000, "Hello Sara".getBytes(StandardCharsets.UTF_8));
		// The test waits until the server's feed holds one item before it records Omar's follow.
		Host.await(() -> SERVER.mFeed.mItems.size() == 1);
		SERVER.mFeed.record(sara, "4", omar, "", "", "omar follows you.", "");
		// The follow raises the badge to "1", while ChatTest.dialog stays "", which shows that
		// Omar's chat message brought no push.
		Host.await(() -> FeedTest.badge(browse).equals("1"));
		assertEquals("", ChatTest.dialog());
	}

	@Test
	public void theLanguageIsChosenInTheSettings() throws Exception {
		Activity browse = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		Activity settings = settings(Host.signIn(browse, "sara@example.com", "secret1"));
		Activity language = Host.click(settings.findViewById(R.id.activity_settings_language));
		assertTrue(((CheckBox) language.findViewById(R.id.english_check)).isChecked());
		// Only one language can be checked, so choosing Arabic unchecks English.
		Host.click(language.findViewById(R.id.select_language_arabic));
		assertFalse(((CheckBox) language.findViewById(R.id.english_check)).isChecked());
		Host.click(language.findViewById(R.id.activity_select_language_right_tick));
		// The tick asks for confirmation in an alert dialog, and its positive button confirms the
		// change.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settings = Host.follow();
		assertEquals(ActivitySettings.class, settings.getClass());
		// Arabic is stored as the string "2".
		assertEquals("2", SERVER.mSettings.mSettings.get(sara).getString("Language"));

		// the home screen again, in Arabic
		settings.onBackPressed();
		browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		// After the change, the browse tab label is in Arabic text.
		assertEquals("تصفّح", ((TextView) browse.findViewById(R.id.browse_base_tab_browse)).getText().toString());
		language = Host.click(settings(browse).findViewById(R.id.activity_settings_language));
		assertTrue(((CheckBox) language.findViewById(R.id.arabic_check)).isChecked());

		// and in English again
		Host.click(language.findViewById(R.id.select_language_english));
		Host.click(language.findViewById(R.id.activity_select_language_right_tick));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.follow().onBackPressed();
		// Switching back in the same way gives the English label "Browse" again.
		assertEquals("Browse", ((TextView) Host.follow().findViewById(R.id.browse_base_tab_browse)).getText().toString());
	}
}
