package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Session;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** J9 sign up, J10 sign in, forgot password and log out, J11 Facebook and Google+. */
public class AccountsTest extends AppTest {

	@After
	public void forgetTheSocialAccounts() {
		for (String key : new String[] { "facebook.user.id", "facebook.user.first_name", "facebook.user.last_name",
				"facebook.user.email", "gplus.user.id", "gplus.user.name", "gplus.user.email" }) {
			System.clearProperty(key);
		}
		Session.setActiveSession(null); // as in a new process
	}

	// J9

	@Test
	public void signUpByEmailWithTermsAndACameraPhoto() throws Exception {
		Activity signUp = signUpScreen();
		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_condition_remain));
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.terms_and_condition_text)).getLastLoadDataWithBaseURL().data
				.contains("Terms and conditions"));
		Host.click(terms.findViewById(R.id.dialog_terms_and_condition_close));
		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_unchecked));

		byte[] photo = jpeg();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = mediaStore();
		Intent camera = pickPhoto(signUp, R.id.dialog_take_photo_from_camera);
		Files.write(media.mPicture.toPath(), photo); // the camera saves to the media store item it is given
		shadowOf(signUp).receiveResult(camera, Activity.RESULT_OK, null);
		fill(signUp, "Sara Ali", "secret1", "sara@example.com");
		Activity browse = Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));

		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertTrue(prefs().getBoolean("signedin", false));
		assertEquals("Log out", ((TextView) overflowMenu(browse).findViewById(R.id.menu_pop_up_log_out)).getText().toString());
		JSONObject user = SERVER.mAccounts.mUsers.get(prefs().getString("userid", ""));
		assertEquals("Sara Ali sara@example.com", user.getString("UserName") + " " + user.getString("Email"));
		assertEquals("Sara/Ali", user.getString("UserFName") + "/" + user.getString("UserLName"));
		assertEquals(user.getString("ImgUrl"), prefs().getString("imgurl", ""));
		assertTrue(Arrays.equals(photo, IOUtils.toByteArray(new URL(user.getString("ImgUrl")))));
	}

	@Test
	public void signUpWantsAPhotoAndRefusesAKnownEmail() throws Exception {
		Activity signUp = signUpScreen();
		Host.user("sara", "sara@example.com", "secret1");
		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_unchecked));
		fill(signUp, "Sara Two", "secret2", "sara@example.com");
		Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));
		assertTrue(Host.screen(signUp), Host.screen(signUp).contains(signUp.getString(R.string.select_profile_pic)));

		MediaStoreStandIn media = mediaStore();
		media.mPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Files.write(media.mPicture.toPath(), jpeg());
		Intent gallery = pickPhoto(signUp, R.id.dialog_take_photo_from_gallery);
		shadowOf(signUp).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		Activity screen = Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));

		assertEquals(ActivitySignUp.class, screen.getClass());
		assertTrue(Host.screen(screen), Host.screen(screen).contains("This e-mail is already registered."));
		assertEquals(1, SERVER.mAccounts.mUsers.size());
		assertFalse(prefs().getBoolean("signedin", false));
	}

	// J10

	@Test
	public void signInByEmailThenLogOut() {
		Activity browse = Host.start();
		String id = Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals(id, prefs().getString("userid", ""));
		assertTrue(prefs().getBoolean("signedin", false));
		assertTrue(SERVER.mDevices.mUserByToken.containsValue(id));

		TextView logOut = (TextView) overflowMenu(browse).findViewById(R.id.menu_pop_up_log_out);
		assertEquals("Log out", logOut.getText().toString());
		Host.click(logOut);
		Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

		assertFalse(prefs().getBoolean("signedin", true));
		assertEquals("", prefs().getString("userid", null));
		assertFalse(SERVER.mDevices.mUserByToken.containsValue(id));
		assertEquals(browse.getString(R.string.login), logOut.getText().toString());
		assertEquals(ActivitySignIn.class, Host.click(browse.findViewById(R.id.top_bar_user_pic)).getClass());
	}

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
		assertFalse(prefs().getBoolean("signedin", false));
	}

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

	// J11

	@Test
	public void facebookSignInOfANewUserSignsUpWithTheFacebookPicture() throws Exception {
		Activity browse = Host.start();
		facebookUser();
		SERVER.store("fb100/picture", jpeg()); // the picture Facebook serves for the user
		Activity signIn = Host.click(browse.findViewById(R.id.top_bar_user_pic));
		Activity signUp = Host.click(signIn.findViewById(R.id.activity_sign_in_facebook));
		assertEquals(ActivitySignUp.class, signUp.getClass());
		assertEquals("Omar Saleh", ((TextView) signUp.findViewById(R.id.activity_sign_up_username)).getText().toString());
		assertEquals("omar@example.com", ((TextView) signUp.findViewById(R.id.activity_sign_up_email)).getText().toString());
		File saved = new File(Environment.getExternalStorageDirectory(), "MellToo_images");
		Host.await(() -> saved.list() != null && saved.list().length == 1);

		Host.click(signUp.findViewById(R.id.activity_sign_up_terms_unchecked));
		fill(signUp, "Omar Saleh", "secret3", "omar@example.com");
		browse = Host.click(signUp.findViewById(R.id.activity_sign_up_submit_button));

		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertTrue(prefs().getBoolean("signedin", false));
		JSONObject user = SERVER.mAccounts.mUsers.get(prefs().getString("userid", ""));
		assertEquals("fb100", user.getString("FaceBookUserId"));
		assertEquals(user.getString("ImgUrl"), prefs().getString("imgurl", ""));
		assertTrue(user.getString("ImgUrl").startsWith(SERVER.url("/files/user")));
	}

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
		assertEquals(id, prefs().getString("userid", ""));
		assertTrue(prefs().getBoolean("signedin", false));
	}

	@Test
	public void settingsConnectAndDisconnectFacebookAndGooglePlus() {
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Activity settings = Host.click(overflowMenu(browse).findViewById(R.id.menu_pop_up_setting));
		Activity social = Host.click(settings.findViewById(R.id.activity_settings_social));
		assertEquals("Connect Connect", states(social));

		facebookUser();
		social = Host.click(social.findViewById(R.id.layout_facebook));
		assertEquals("Connected Connect", states(social));
		social = Host.click(social.findViewById(R.id.layout_facebook));
		assertEquals("Connect Connect", states(social));

		System.setProperty("gplus.user.id", "g200");
		System.setProperty("gplus.user.email", "sara@example.com");
		social = Host.click(social.findViewById(R.id.layout_gmail));
		assertEquals("Connect Connected", states(social));
		social = Host.click(social.findViewById(R.id.layout_gmail));
		assertEquals("Connect Connect", states(social));
	}

	/** The browse screen, then the top bar's profile picture → sign in → sign up. */
	private static Activity signUpScreen() {
		Activity signIn = Host.click(Host.start().findViewById(R.id.top_bar_user_pic));
		Activity signUp = Host.click(signIn.findViewById(R.id.activity_sign_in_sign_up));
		assertEquals(ActivitySignUp.class, signUp.getClass());
		return signUp;
	}

	private static void fill(Activity signUp, String name, String password, String email) {
		((TextView) signUp.findViewById(R.id.activity_sign_up_username)).setText(name);
		((TextView) signUp.findViewById(R.id.activity_sign_up_password)).setText(password);
		((TextView) signUp.findViewById(R.id.activity_sign_up_confirm_password)).setText(password);
		((TextView) signUp.findViewById(R.id.activity_sign_up_email)).setText(email);
	}

	/** Opens the photo dialog and picks the button; returns the intent of the outside app (camera, gallery) it starts. */
	private static Intent pickPhoto(Activity signUp, int button) {
		Host.click(signUp.findViewById(R.id.activity_sign_up_photo_add));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the top bar's overflow menu; returns its view. */
	private static View overflowMenu(Activity browse) {
		Host.click(browse.findViewById(R.id.top_bar_overflow));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The shown states of Facebook and Google+ on the social networks screen. */
	private static String states(Activity social) {
		StringBuilder states = new StringBuilder();
		for (int id : new int[] { R.id.fb_connected, R.id.fb_not_connected, R.id.gplus_connected, R.id.gplus_not_connected }) {
			TextView state = (TextView) social.findViewById(id);
			states.append(state.getVisibility() == View.VISIBLE ? " " + state.getText() : "");
		}
		return states.toString().trim();
	}

	private static void facebookUser() {
		System.setProperty("facebook.user.id", "fb100");
		System.setProperty("facebook.user.first_name", "Omar");
		System.setProperty("facebook.user.last_name", "Saleh");
		System.setProperty("facebook.user.email", "omar@example.com");
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A small real JPEG picture. */
	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	private static MediaStoreStandIn mediaStore() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info).get();
	}

	/**
	 * The device's media store, as the app's pick is looked up in it and as the platform scans a camera's
	 * output file: one picture, the file last given or scanned.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		File mPicture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			mPicture = new File(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { mPicture.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
