/*
 * Covers the signed-in user's profile, another user's profile, profile editing with its photo, and
 * the blocked-users list, all against the stub server. start() builds the shared state in fields:
 * the browse screen, two user ids, a follow from the second user to the first, and the first
 * user's sign-in. Each test calls it before anything else. Posts go straight into the server's
 * store through post(). The profile lists are PullToRefreshListViews, reached through list() and
 * refreshed or extended with Host.pull. Checks read the rendered screen text and the server's
 * accounts, profiles and feed.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.ta.melltoo.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;

/** My profile, another user's profile, edit profile, blocked users. */
public class ProfileTest extends AppTest {

	/**
	 * Set by start() and used by myProfile(), which opens the profile from this screen's top bar.
	 * It must be set before myProfile is called.
	 */
	private Activity mBrowse;
	/**
	 * UserIDs from Host.user. mSara is the signed-in user, and the follow made in start() runs
	 * from mOmar to mSara.
	 */
	private String mSara, mOmar;

	/** Starts the app with two users, sara (signed in) and omar, who follows her. */
	private void start() throws Exception {
		mBrowse = Host.start();
		mSara = Host.user("sara", "sara@example.com", "secret1");
		mOmar = Host.user("omar", "omar@example.com", "secret2");
		// The follow is made on the server before sign-in, so the profile's followers tab lists
		// one follower as soon as it is opened.
		SERVER.call("FollowByUser", new JSONObject().put("UseridFrom", mOmar).put("UseridTo", mSara).put("Isfollowing", ""));
		Host.signIn(mBrowse, "sara@example.com", "secret1");
	}

	private Activity myProfile() {
		// Each call taps the top-bar picture again and returns the newly opened profile screen, so
		// two calls give two screens.
		return Host.click(mBrowse.findViewById(R.id.top_bar_user_pic));
	}

	private static JSONObject post(String name, String seller) throws Exception {
		// Returns the stored object itself. Tests can then add likes and reviews to it in place,
		// or read the PostId the store assigned.
		return SERVER.mPosts.add(new JSONObject().put("ProductName", name).put("SellerId", seller).put("ListingPrice", "300"));
	}

	private static ListView list(Activity screen, int id) {
		// The PullToRefreshListView wraps the real ListView. Wherever rows are counted, header and
		// footer counts are subtracted from the adapter count.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	@Test
	public void myProfileShowsListingsFavouritesReviewsAndFollowers() throws Exception {
		start();
		post("Red bike", mSara);
		JSONObject lamp = post("Old lamp", mOmar);
		// The like and review are added to the lamp directly. The favourites tab then lists it,
		// and the reviews tab shows the signed-in user's text.
		lamp.getJSONArray("LikeUsers").put(new JSONObject().put("UserID", mSara));
		lamp.getJSONArray("Reviews").put(new JSONObject().put("ReviewId", "1").put("UserID", mSara).put("Username", "sara")
				.put("ImgUrl", "").put("FirstName", "sara").put("LastName", "").put("ReviewDate", StubServer.date())
				.put("Review", "Works fine"));

		Activity profile = myProfile();
		assertEquals(ActivityCurrentUserProfile.class, profile.getClass());
		// The profile text runs name, LISTING, location, then the listing count 1 and the post
		// with its price.
		assertTrue(Host.screen(profile).contains("Sara\nLISTING\nRiyadh\n1\nRed bike\n300 SAR"));
		Host.click(profile.findViewById(R.id.activity_current_user_favorites_textview));
		assertTrue(Host.screen(profile).contains("Old lamp"));
		Host.click(profile.findViewById(R.id.activity_current_user_review_textview));
		assertTrue(Host.screen(profile).contains("Works fine"));
		Host.click(profile.findViewById(R.id.activity_current_user_followers_textview));
		assertTrue(Host.screen(profile).contains("Omar\nFollows"));

		ListView followers = list(profile, R.id.activity_current_user_profile_list);
		// Position getHeaderViewsCount() is the first data row, so the header is skipped and the
		// first follower is tapped.
		Activity other = Host.click(followers.getChildAt(followers.getHeaderViewsCount()));
		assertEquals(ActivityOtherUserProfile.class, other.getClass());
		// The other profile offers Follow with a count of 0, since the signed-in user does not
		// follow back yet.
		assertTrue(Host.screen(other).contains("Omar\nFollow\n0\nListing\nReviews\nOld lamp"));
	}

	@Test
	public void myListingsLoadMoreAndRefresh() throws Exception {
		start();
		// Eleven posts are one more than the first page the list shows.
		for (int i = 1; i <= 11; i++) {
			post("Item " + i, mSara);
		}
		Activity profile = myProfile();
		ListView listings = list(profile, R.id.activity_current_user_profile_list);
		// Only data rows are counted: with 11 posts on the server, the first page holds 10.
		assertEquals(10, listings.getAdapter().getCount() - listings.getHeaderViewsCount() - listings.getFooterViewsCount());

		// Pulling up (true) fetches the next page, adding the eleventh post: 11 rows.
		Host.pull(profile.findViewById(R.id.activity_current_user_profile_list), true);
		assertEquals(11, listings.getAdapter().getCount() - listings.getHeaderViewsCount() - listings.getFooterViewsCount());
		Host.scroll(listings, true);
		// Newest first: scrolled to the end, Item 2 and then Item 1, the oldest, close the list.
		assertTrue(Host.screen(profile).contains("Item 2\n300 SAR\n0 minutes ago\nItem 1\n300 SAR"));

		post("Item 12", mSara);
		// Pulling down (false) reloads from the first page. With 12 posts the list shrinks back to
		// 10 rows, and these include the newest, Item 12.
		Host.pull(profile.findViewById(R.id.activity_current_user_profile_list), false);
		assertEquals(10, listings.getAdapter().getCount() - listings.getHeaderViewsCount() - listings.getFooterViewsCount());
		assertTrue(Host.screen(profile).contains("Item 12"));
	}

	@Test
	public void anEmptyListShowsWhatPullingUpBrings() throws Exception {
		start();
		Activity profile = myProfile();
		// The post is added after the profile opened empty, so only the pull-up can bring it in.
		post("Red bike", mSara);
		Host.pull(profile.findViewById(R.id.activity_current_user_profile_list), true);
		assertTrue(Host.screen(profile).contains("Red bike"));

		Host.click(profile.findViewById(R.id.activity_current_user_followers_textview));
		ListView followers = list(profile, R.id.activity_current_user_profile_list);
		Activity other = Host.click(followers.getChildAt(followers.getHeaderViewsCount()));
		// The PostId assigned by the store is kept, because the review below is sent for that
		// post.
		String lamp = post("Old lamp", mOmar).getString("PostId");
		Host.pull(other.findViewById(R.id.activity_other_user_profile_list), true);
		assertTrue(Host.screen(other).contains("Old lamp"));
		Host.click(other.findViewById(R.id.activity_other_user_tab_review));
		// The review is added after the reviews tab is showing, so the next pull-up must fetch it.
		SERVER.call("ReviewOnPost", new JSONObject().put("UserID", mOmar).put("PostId", lamp).put("Review", "Works fine"));
		Host.pull(other.findViewById(R.id.activity_other_user_profile_list), true);
		assertTrue(Host.screen(other).contains("Works fine"));
	}

	@Test
	public void followAndUnfollowChangeTheCountsAndMakeTheFollowerMutual() throws Exception {
		start();
		Activity profile = myProfile();
		Host.click(profile.findViewById(R.id.activity_current_user_followers_textview));
		ListView followers = list(profile, R.id.activity_current_user_profile_list);
		Activity other = Host.click(followers.getChildAt(followers.getHeaderViewsCount()));

		Host.click(other.findViewById(R.id.activity_other_user_profile_top_follow));
		// Following raises the count from 0 to 1 and turns the button into Unfollow.
		assertTrue(Host.screen(other).contains("Omar\nUnfollow\n1"));
		// The newest feed item records the follow: tag 4, addressed to the followed user.
		assertEquals("4", SERVER.mFeed.mItems.get(SERVER.mFeed.mItems.size() - 1).getString("Tag"));
		assertEquals(mOmar, SERVER.mFeed.mItems.get(SERVER.mFeed.mItems.size() - 1).getString("ToUserID"));

		Host.click(other.findViewById(R.id.activity_other_user_profile_top_back));
		// Back on the profile, pulling the followers list down shows the follower as Mutual.
		Host.pull(profile.findViewById(R.id.activity_current_user_profile_list), false);
		assertTrue(Host.screen(profile).contains("Omar\nMutual"));

		// The same ListView is used after the refresh. Its first data row opens the other profile
		// again, which still shows the follow.
		other = Host.click(followers.getChildAt(followers.getHeaderViewsCount()));
		assertTrue(Host.screen(other).contains("Omar\nUnfollow\n1"));
		Host.click(other.findViewById(R.id.activity_other_user_profile_top_unfollow));
		assertTrue(Host.screen(other).contains("Omar\nFollow\n0"));
		Host.click(other.findViewById(R.id.activity_other_user_profile_top_back));
		// The profile is opened again, so the Follow 0 it shows must come from the server and not
		// from the button's local state.
		other = Host.click(followers.getChildAt(followers.getHeaderViewsCount()));
		assertTrue(Host.screen(other).contains("Omar\nFollow\n0"));
	}

	@Test
	public void editProfileChecksTheEmailAndShowsTheNewValues() throws Exception {
		start();
		Activity edit = Host.click(myProfile().findViewById(R.id.activity_current_user_top_edit));
		assertEquals(ActivityEditProfile.class, edit.getClass());
		((TextView) edit.findViewById(R.id.activity_edit_profile_username)).setText("Sara Ali");
		((TextView) edit.findViewById(R.id.activity_edit_profile_email)).setText("sara.example.com");
		// An address without @ is stopped at once with the valid-email dialog.
		Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon));
		assertTrue(Host.screen(edit).endsWith("[dialog]\nMelltoo\nPlease enter a valid email address.\nOK"));

		((TextView) edit.findViewById(R.id.activity_edit_profile_email)).setText("omar@example.com");
		Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon));
		// An address already held by another account is refused with the already-registered
		// message.
		assertTrue(Host.screen(edit).contains("This e-mail is already registered."));

		((TextView) edit.findViewById(R.id.activity_edit_profile_email)).setText("sara.ali@example.com");
		((TextView) edit.findViewById(R.id.activity_edit_profile_location)).setText("Jeddah");
		((TextView) edit.findViewById(R.id.activity_edit_profile_phone)).setText("0501234567");
		((TextView) edit.findViewById(R.id.activity_edit_profile_new_password)).setText("newpass1");
		// A new password without a matching confirmation stops the save with password_not_match.
		Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon));
		assertTrue(Host.screen(edit).endsWith(edit.getString(R.string.password_not_match) + "\nOK"));
		((TextView) edit.findViewById(R.id.activity_edit_profile_confirm_password)).setText("newpass1");
		// Once every check passes, saving returns to the browse screen. The profile and the server
		// account then carry the new values.
		assertEquals(MellTooBrowseBaseActivity.class, Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon)).getClass());
		assertTrue(Host.screen(myProfile()).contains("Sara Ali\nLISTING\nJeddah"));
		JSONObject user = SERVER.mAccounts.mUsers.get(mSara);
		// Email, PWD and ContactNo on the server account must hold exactly what was typed.
		assertEquals("sara.ali@example.com newpass1 0501234567", user.getString("Email") + " " + user.getString("PWD") + " " + user.getString("ContactNo"));

		// a name of three words keeps them all
		edit = Host.click(myProfile().findViewById(R.id.activity_current_user_top_edit));
		((TextView) edit.findViewById(R.id.activity_edit_profile_username)).setText("Sara Bint Ali");
		Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon));
		// With three words typed, the last two together become UserLName: "Bint Ali".
		assertEquals("Bint Ali", SERVER.mAccounts.mUsers.get(mSara).getString("UserLName"));
	}

	@Test
	public void editProfilePhotoFromTheCamera() throws Exception {
		start();
		Activity edit = Host.click(myProfile().findViewById(R.id.activity_current_user_top_edit));
		Host.click(edit.findViewById(R.id.activity_edit_user_profile_pic));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// External storage is marked mounted before the camera option is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The media provider is set up before the tap, so the test can later write into its
		// mPicture file.
		Host.MediaProvider media = Host.media();
		Host.click(dialog.findViewById(R.id.dialog_take_photo_from_camera));

		// the camera: takes the photo into the media store item it is given, and answers
		Intent capture = Host.OUTSIDE.peek();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The edit screen is rebuilt while the camera is out, so the result lands in a new
		// instance. Reassigning edit makes later lookups use that instance.
		edit = Host.recreate(); // meanwhile the system ends the screen behind the camera
		byte[] photo = "a photo".getBytes();
		// Writing the bytes plays the camera, which saves into the item it was given.
		Files.write(media.mPicture.toPath(), photo);
		Host.answer(Activity.RESULT_OK, null);

		((TextView) edit.findViewById(R.id.activity_edit_profile_location)).setText("Dammam");
		assertEquals(MellTooBrowseBaseActivity.class, Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon)).getClass());
		String url = SERVER.mAccounts.mUsers.get(mSara).getString("ImgUrl");
		// The upload is kept on the server under the last path segment of the new ImgUrl and must
		// hold the same bytes.
		assertArrayEquals(photo, SERVER.mFiles.get(url.substring(url.lastIndexOf('/') + 1)));
		// The new ImgUrl is also saved locally in the imgurl preference.
		assertEquals(url, Host.prefs().getString("imgurl", ""));
		assertTrue(Host.screen(myProfile()).contains("LISTING\nDammam"));

		// then the user backs out of the gallery and of the camera: the photo stays
		edit = Host.click(myProfile().findViewById(R.id.activity_current_user_top_edit));
		// Each pass opens the photo dialog, picks gallery then camera, and answers with a cancel.
		for (int button : new int[] { R.id.dialog_take_photo_from_gallery, R.id.dialog_take_photo_from_camera }) {
			Host.click(edit.findViewById(R.id.activity_edit_user_profile_pic));
			Host.click(ShadowDialog.getLatestDialog().findViewById(button));
			Host.answer(Activity.RESULT_CANCELED, null);
		}
		assertEquals(MellTooBrowseBaseActivity.class, Host.click(edit.findViewById(R.id.activity_edit_profile_top_right_icon)).getClass());
		// The cancelled picks leave ImgUrl unchanged after saving again.
		assertEquals(url, SERVER.mAccounts.mUsers.get(mSara).getString("ImgUrl"));
	}

	@Test
	public void blockedUsersAreListedAndUnblocked() throws Exception {
		start();
		String lina = Host.user("lina", "lina@example.com", "secret3");
		// Both users are blocked on the server, with Tag 1, before the list is opened, so it loads
		// with two rows.
		for (String blocked : new String[] { mOmar, lina }) {
			SERVER.call("UserBlockUnblock", new JSONObject().put("UserIdFrom", mSara).put("UserIdTo", blocked).put("Tag", "1"));
		}
		Activity settings = SettingsTest.settings(mBrowse);
		Activity blocked = Host.click(settings.findViewById(R.id.activity_settings_blocked));
		assertEquals(ActivityBlockUser.class, blocked.getClass());
		assertTrue(Host.screen(blocked).contains("omar\nlina"));

		ListView list = (ListView) blocked.findViewById(R.id.activity_setting_block_user_list);
		// Row 0 belongs to the first blocked user. Its cross removes the row and clears that block
		// on the server, while the other stays.
		Host.click(list.getChildAt(0).findViewById(R.id.cross_button));
		assertFalse(Host.screen(blocked).contains("omar"));
		assertTrue(Host.screen(blocked).contains("lina"));
		assertFalse(SERVER.mProfiles.blocked(mSara, mOmar));
		assertTrue(SERVER.mProfiles.blocked(mSara, lina));

		Host.click(blocked.findViewById(R.id.activity_setting_block_top_back));
		// Reopening the screen reloads the list from the server, which must not bring the
		// unblocked user back.
		blocked = Host.click(settings.findViewById(R.id.activity_settings_blocked));
		assertFalse(Host.screen(blocked).contains("omar"));
		assertTrue(Host.screen(blocked).contains("lina"));

		// an unblock the server refuses gets its message
		SERVER.on("UserBlockUnblock", request -> StubServer.fail("Try again later."));
		// The list is looked up again because the screen was reopened. Its first row is now the
		// remaining blocked user.
		list = (ListView) blocked.findViewById(R.id.activity_setting_block_user_list);
		Host.click(list.getChildAt(0).findViewById(R.id.cross_button));
		// The refused unblock shows the server's message.
		assertTrue(Host.screen(blocked).contains("Try again later."));
	}
}
