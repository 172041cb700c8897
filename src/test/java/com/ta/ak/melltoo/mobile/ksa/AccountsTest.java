/*
 * Drives the sign-up, sign-in, forgot-password, log-out and social-account screens end to end
 * under Robolectric, with the shared stub server from AppTest as the backend. Each test starts the
 * app through Host, clicks views by id, and answers the outside apps (camera, gallery) through
 * Host.answer. It then checks three places: the activity Host.click returns, the preference keys
 * "signedin", "userid" and "imgurl", and the stub server's stored users and device tokens. Social
 * identities reach the app as system properties, which the @After method clears along with the
 * Facebook session. The private helpers hold the click paths that several tests share.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Session;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Sign up, sign in, forgot password and log out, Facebook and Google+. */
public class AccountsTest extends AppTest {

	/**
	 * Runs after every test, because system properties are process-wide and the identities set by
	 * facebookUser and the Google+ tests would otherwise carry into the next test in the same JVM.
	 */
	@After
	public void forgetTheSocialAccounts() {
		for (String key : new String[] { "facebook.user.id", "facebook.user.first_name", "facebook.user.last_name",
				"facebook.user.email", "gplus.user.id", "gplus.user.name", "gplus.user.email" }) {
			// clearProperty does nothing harmful for a key a test never set, so the list can hold
			// every key any test uses.
			System.clearProperty(key);
		}
		// The Facebook library keeps the active session in a static field, so it must be reset
		// here as well as the properties.
		Session.setActiveSession(null); // as in a new process
	}

	/**
	 * The full sign-up path: the terms dialog is opened and closed, the terms box is ticked, and a
	 * camera photo is taken. Submit must then land on browse signed in, with a server record
	 * holding the split name and a picture URL that serves back exactly the photo bytes.
	 */
	@Test
	public void signUpByEmailWithTermsAndACameraPhoto() throws Exception {
		Activity signUp = signUpScreen();
		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_condition_remain));
		Dialog terms = ShadowDialog.getLatestDialog();
		// The terms are loaded into the WebView as data, so the check reads the shadow's last
		// loadDataWithBaseURL call rather than a URL.
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.terms_and_condition_text)).getLastLoadDataWithBaseURL().data
				.contains("Terms and conditions"));
		Host.click(terms.findViewById(R.id.dialog_terms_and_condition_close));
		// The id names the unchecked state; clicking it ticks the terms before the form is
		// submitted.
		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_unchecked));

		// An 8×8 JPEG; these same bytes are compared at the end with what the server's image URL
		// returns.
		byte[] photo = Host.jpeg(8, 8);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The media provider the test controls; its mPicture field is the file the camera is
		// pointed at, written just below.
		Host.MediaProvider media = Host.media();
		pickPhoto(signUp, R.id.dialog_take_photo_from_camera);
		// The write comes after the camera intent is sent and before its result is answered, in
		// the same order a real camera would follow.
		Files.write(media.mPicture.toPath(), photo); // the camera saves to the media store item it is given
		// The camera result carries no data intent; the photo is already in the file written
		// above.
		Host.answer(Activity.RESULT_OK, null);
		fill(signUp, "Sara Bint Ali", "secret1", "sara@example.com");
		// Host.click returns the activity in front after the click, so submit has to reach the
		// server and come back as the browse screen.
		Activity browse = Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));

		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertTrue(Host.prefs().getBoolean("signedin", false));
		// The overflow item reads "Log out" for a signed-in user; signInByEmailThenLogOut sees the
		// same view switch to the login text after logging out.
		View menu = Host.popup(browse.findViewById(R.id.top_bar_overflow));
		assertEquals("Log out", ((TextView) menu.findViewById(R.id.menu_pop_up_log_out)).getText().toString());
		// Users on the server are keyed by the id the app saved under "userid"; with no saved id
		// the lookup finds no user and the next assertion fails.
		JSONObject user = SERVER.mAccounts.mUsers.get(Host.prefs().getString("userid", ""));
		assertEquals("Sara Bint Ali sara@example.com", user.getString("UserName") + " " + user.getString("Email"));
		// For the name entered, the first word becomes UserFName and the remaining two words
		// together become UserLName.
		assertEquals("Sara/Bint Ali", user.getString("UserFName") + "/" + user.getString("UserLName"));
		assertEquals(user.getString("ImgUrl"), Host.prefs().getString("imgurl", ""));
		// Downloads the stored picture over HTTP from the stub server and compares it byte for
		// byte, so any re-encoding of the photo along the way fails this check.
		assertTrue(Arrays.equals(photo, IOUtils.toByteArray(new URL(user.getString("ImgUrl")))));
	}

	/**
	 * Submit is refused twice for lack of a photo: once before any pick and once after the camera
	 * is cancelled. With a gallery photo it then reaches the server, which refuses the already
	 * registered email; nothing is stored and the user stays signed out.
	 */
	@Test
	public void signUpWantsAPhotoAndRefusesAKnownEmail() throws Exception {
		Activity signUp = signUpScreen();
		// The clashing user is created straight on the server before the form is filled.
		Host.user("sara", "sara@example.com", "secret1");
		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_unchecked));
		fill(signUp, "Sara Two", "secret2", "sara@example.com");
		Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));
		// Host.screen is passed as the assertion message so that a failure prints all the visible
		// text.
		assertTrue(Host.screen(signUp), Host.screen(signUp).contains(signUp.getString(R.string.select_profile_pic)));
		// the user backs out of the camera: still no photo
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Called for its setup only; no file is written because the camera is cancelled.
		Host.media();
		pickPhoto(signUp, R.id.dialog_take_photo_from_camera);
		Host.answer(Activity.RESULT_CANCELED, null);
		Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));
		// The visible text ends with the photo message and its OK button, so the alert is the last
		// thing shown after the cancelled camera.
		assertTrue(Host.screen(signUp), Host.screen(signUp).endsWith(signUp.getString(R.string.select_profile_pic) + "\nOK"));

		// For the gallery the picture file is placed first; the result below points at content id
		// 1 under the external images URI.
		Host.media().mPicture = Host.picture(8, 8);
		pickPhoto(signUp, R.id.dialog_take_photo_from_gallery);
		Host.answer(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		Activity screen = Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));

		assertEquals(ActivitySignUp.class, screen.getClass());
		assertTrue(Host.screen(screen), Host.screen(screen).contains("This e-mail is already registered."));
		// Only the user made by Host.user is stored; the refused sign-up added none.
		assertEquals(1, SERVER.mAccounts.mUsers.size());
		assertFalse(Host.prefs().getBoolean("signedin", false));
	}

	/**
	 * Signs in with email and password, then logs out through the overflow menu and its
	 * confirmation. Both ends are checked in the preferences, in the server's device tokens and in
	 * the menu text.
	 */
	@Test
	public void signInByEmailThenLogOut() {
		Activity browse = Host.start();
		String id = Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals(id, Host.prefs().getString("userid", ""));
		assertTrue(Host.prefs().getBoolean("signedin", false));
		// Signing in registers a device token for this user on the server; logging out has to
		// remove it again.
		assertTrue(SERVER.mDevices.mUserByToken.containsValue(id));

		TextView logOut = (TextView) Host.popup(browse.findViewById(R.id.top_bar_overflow)).findViewById(R.id.menu_pop_up_log_out);
		assertEquals("Log out", logOut.getText().toString());
		Host.click(logOut);
		// The log-out item opens an AlertDialog, and only its positive button completes the
		// log-out.
		Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

		assertFalse(Host.prefs().getBoolean("signedin", true));
		// "userid" is reset to an empty string rather than removed; a removed key would return the
		// null default instead.
		assertEquals("", Host.prefs().getString("userid", null));
		assertFalse(SERVER.mDevices.mUserByToken.containsValue(id));
		// The same TextView object is checked again, so its text changed in place to the login
		// string.
		assertEquals(browse.getString(R.string.login), logOut.getText().toString());
		// With nobody signed in, the top bar picture leads to the sign-in screen.
		assertEquals(ActivitySignIn.class, Host.click(browse.findViewById(R.id.top_bar_user_pic)).getClass());
	}

	/**
	 * An empty password is caught on the screen with the enter-password message. A wrong password
	 * reaches the server, whose error text is shown while the user stays on sign-in and signed
	 * out.
	 */
	@Test
	public void signInRefusesAnEmptyPasswordAndAWrongOne() {
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		Activity signIn = Host.signIn(browse, "sara@example.com", "");
		assertTrue(Host.screen(signIn), Host.screen(signIn).contains(signIn.getString(R.string.enter_password)));

		((TextView) signIn.findViewById(R.id.activity_sign_in_password)).setText("secret2");
		Activity screen = Host.click(signIn.findViewById(R.id.activity_sign_in_submit));
		assertEquals(ActivitySignIn.class, screen.getClass());
		assertTrue(Host.screen(screen), Host.screen(screen).contains("The e-mail or the password is wrong."));
		assertFalse(Host.prefs().getBoolean("signedin", false));
	}

	/**
	 * Forgot-password reads only the email field, and the server's answer for an unknown address
	 * and for a known address appears on the sign-in screen.
	 */
	@Test
	public void forgotPasswordTellsWhetherTheEmailIsKnown() {
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		Activity signIn = Host.click(browse.findViewById(R.id.top_bar_user_pic));
		((TextView) signIn.findViewById(R.id.activity_sign_in_email)).setText("nobody@example.com");
		Host.click(signIn.findViewById(R.id.activity_sign_in_forgot_password));
		assertTrue(Host.screen(signIn), Host.screen(signIn).contains("This e-mail is not registered."));

		((TextView) signIn.findViewById(R.id.activity_sign_in_email)).setText("sara@example.com");
		Host.click(signIn.findViewById(R.id.activity_sign_in_forgot_password));
		assertTrue(Host.screen(signIn), Host.screen(signIn).contains("This e-mail is registered."));
	}

	/**
	 * A Facebook identity with no account is sent to sign-up, prefilled with the Facebook name and
	 * email, while the Facebook picture is saved into MellToo_images on external storage.
	 * Submitting creates a user linked to id fb100 whose picture is stored on the stub server.
	 */
	@Test
	public void facebookSignInOfANewUserSignsUpWithTheFacebookPicture() throws Exception {
		Activity browse = Host.start();
		facebookUser();
		// The key fb100/picture matches the facebook.user.id set by facebookUser.
		SERVER.store("fb100/picture", Host.jpeg(8, 8)); // the picture Facebook serves for the user
		Activity signIn = Host.click(browse.findViewById(R.id.top_bar_user_pic));
		Activity signUp = Host.click(signIn.findViewById(R.id.activity_sign_in_facebook));
		assertEquals(ActivitySignUp.class, signUp.getClass());
		assertEquals("Omar Saleh", ((TextView) signUp.findViewById(R.id.activity_sign_up_username)).getText().toString());
		assertEquals("omar@example.com", ((TextView) signUp.findViewById(R.id.activity_sign_up_email)).getText().toString());
		File saved = new File(Environment.getExternalStorageDirectory(), "MellToo_images");
		// Host.await polls this condition; File.list() returns null until the folder exists, which
		// is why the null check comes first. The test goes on only once exactly one file has been
		// saved.
		Host.await(() -> saved.list() != null && saved.list().length == 1);

		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_unchecked));
		fill(signUp, "Omar Saleh", "secret3", "omar@example.com");
		browse = Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));

		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertTrue(Host.prefs().getBoolean("signedin", false));
		JSONObject user = SERVER.mAccounts.mUsers.get(Host.prefs().getString("userid", ""));
		assertEquals("fb100", user.getString("FaceBookUserId"));
		assertEquals(user.getString("ImgUrl"), Host.prefs().getString("imgurl", ""));
		// The image URL points into the stub server's /files/user path, so the picture was
		// uploaded as part of the sign-up.
		assertTrue(user.getString("ImgUrl").startsWith(SERVER.url("/files/user")));
	}

	/**
	 * The Google+ user is created first through the same UserLogin call with IsSignUp "true". With
	 * matching gplus properties, Google+ sign-in goes straight to browse as that user, with no
	 * sign-up screen.
	 */
	@Test
	public void googlePlusSignInFindsTheUser() throws Exception {
		Activity browse = Host.start();
		String id = SERVER.call("UserLogin", new JSONObject().put("IsSignUp", "true").put("UserName", "Lina")
				.put("Email", "lina@example.com").put("FirstName", "Lina").put("GoogleUserId", "g200"))
				.getJSONObject("Result").getString("UserID");
		System.setProperty("gplus.user.id", "g200");
		System.setProperty("gplus.user.name", "Lina");
		System.setProperty("gplus.user.email", "lina@example.com");
		Activity signIn = Host.click(browse.findViewById(R.id.top_bar_user_pic));
		Activity screen = Host.click(signIn.findViewById(R.id.activity_sign_in_gplus));
		assertEquals(MellTooBrowseBaseActivity.class, screen.getClass());
		assertEquals(id, Host.prefs().getString("userid", ""));
		assertTrue(Host.prefs().getBoolean("signedin", false));
	}

	/**
	 * Each tap on a network's row toggles its shown state. states joins the visible state texts
	 * with Facebook first, so "Connect Connect" means both networks are disconnected and
	 * "Connected Connect" means only Facebook is connected.
	 */
	@Test
	public void settingsConnectAndDisconnectFacebookAndGooglePlus() {
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Activity social = Host.click(SettingsTest.settings(browse).findViewById(R.id.activity_settings_social));
		assertEquals("Connect Connect", states(social));

		facebookUser();
		// Host.click returns the social screen again after each toggle, so the reference is
		// refreshed every time.
		social = Host.click(social.findViewById(R.id.layout_facebook));
		assertEquals("Connected Connect", states(social));
		social = Host.click(social.findViewById(R.id.layout_facebook));
		assertEquals("Connect Connect", states(social));

		System.setProperty("gplus.user.id", "g200");
		// Only the id and the email are set for Google+ here; no name property is used.
		System.setProperty("gplus.user.email", "sara@example.com");
		social = Host.click(social.findViewById(R.id.layout_gmail));
		assertEquals("Connect Connected", states(social));
		social = Host.click(social.findViewById(R.id.layout_gmail));
		assertEquals("Connect Connect", states(social));
	}

	/** The browse screen, then the top bar's profile picture → sign in → sign up. */
	private static Activity signUpScreen() {
		// Starts a fresh browse screen on every call, so this helper belongs at the start of a
		// test.
		Activity signIn = Host.click(Host.start().findViewById(R.id.top_bar_user_pic));
		Activity signUp = Host.click(signIn.findViewById(R.id.activity_sign_in_sign_up));
		assertEquals(ActivitySignUp.class, signUp.getClass());
		return signUp;
	}

	/**
	 * Writes the same password into both the password and the confirmation field, so the pair
	 * always matches.
	 */
	private static void fill(Activity signUp, String name, String password, String email) {
		((TextView) signUp.findViewById(R.id.activity_sign_up_username)).setText(name);
		((TextView) signUp.findViewById(R.id.activity_sign_up_password)).setText(password);
		((TextView) signUp.findViewById(R.id.activity_sign_up_confirm_password)).setText(password);
		((TextView) signUp.findViewById(R.id.activity_sign_up_email)).setText(email);
	}

	/** Opens the photo dialog and picks the button, which opens the outside app (camera, gallery). */
	private static void pickPhoto(Activity signUp, int button) {
		Host.click(signUp.findViewById(R.id.activity_sign_up_photo_add));
		// Right after the add-photo click the source dialog is the latest dialog; the button id
		// chooses camera or gallery.
		Host.click(ShadowDialog.getLatestDialog().findViewById(button));
	}

	/** The shown states of Facebook and Google+ on the social networks screen. */
	private static String states(Activity social) {
		StringBuilder states = new StringBuilder();
		for (int id : new int[] { R.id.fb_connected, R.id.fb_not_connected, R.id.gplus_connected, R.id.gplus_not_connected }) {
			TextView state = (TextView) social.findViewById(id);
			// Only visible texts are added, each with a leading space.
			states.append(state.getVisibility() == View.VISIBLE ? " " + state.getText() : "");
		}
		// trim drops the first space, so two visible states give, for example, "Connect
		// Connected", and none visible gives "".
		return states.toString().trim();
	}

	/**
	 * The identity the Facebook tests expect: id fb100, with the name and email that the sign-up
	 * form is checked against.
	 */
	private static void facebookUser() {
		System.setProperty("facebook.user.id", "fb100");
		System.setProperty("facebook.user.first_name", "Omar");
		System.setProperty("facebook.user.last_name", "Saleh");
		System.setProperty("facebook.user.email", "omar@example.com");
	}
}
