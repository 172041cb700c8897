package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The Activity feed, and searching users and tags from it; pushes. */
public class FeedTest extends AppTest {

	String mOmar, mSara, mPost;

	/** The app started; Omar sells a phone, Sara (on another device) may like it, review it, chat about it; returns the browse screen. */
	Activity seed() throws Exception {
		Activity browse = Host.start();
		mOmar = Host.user("omar", "omar@example.com", "secret1");
		mSara = Host.user("sara", "sara@example.com", "secret1");
		mPost = SERVER.mPosts.add(new JSONObject().put("ProductName", "iphone").put("SellerId", mOmar).put("ListingPrice", "900")
				.put("imageview1", SERVER.store("iphone.jpg", Host.jpeg(8, 8)))).getString("PostId");
		return browse;
	}

	void like() throws Exception {
		SERVER.call("LikeUnlikeFeed", new JSONObject().put("UserID", mSara).put("PostId", mPost).put("Like", ""));
	}

	void review() throws Exception {
		SERVER.call("ReviewOnPost", new JSONObject().put("UserID", mSara).put("PostId", mPost).put("Review", "Is it unlocked?"));
	}

	/** Sara's chat socket says something to Omar about the phone. */
	ChatTest.Other chat(String text) throws Exception {
		ChatTest.Other sara = new ChatTest.Other(mSara);
		// Counted before sending, so the wait below ends only when this message has made a new
		// feed item.
		int items = SERVER.mFeed.mItems.size();
		sara.say(mSara, mOmar, 1, mPost, 1000, text.getBytes(StandardCharsets.UTF_8));
		Host.await(() -> SERVER.mFeed.mItems.size() > items);
		return sara;
	}

	static String badge(Activity browse) {
		return ((TextView) browse.findViewById(R.id.browse_base_tab_activity_unread)).getText().toString();
	}

	static ViewGroup rows(Activity browse) {
		return browse.findViewById(R.id.fragment_melltoo_activity_list);
	}

	/** A feed row's message, "* " before it while unread. */
	static String row(Activity browse, int i) {
		View row = rows(browse).getChildAt(i);
		// An unread row has a non-transparent ColorDrawable background; color 0 is transparent, so
		// that counts as read.
		boolean unread = row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() != 0;
		return (unread ? "* " : "") + ((TextView) row.findViewById(R.id.fragment_melltoo_activity_row_message)).getText();
	}

	@Test
	public void feedListsMarksReadAndOpensItems() throws Exception {
		Activity browse = seed();
		like();
		review();
		chat("Still for sale?");
		browse = Host.signIn(browse, "omar@example.com", "secret1");
		Host.click(browse.findViewById(R.id.browse_base_tab_activity));
		// Newest first: chat, then review, then like; the badge counts the unread ones.
		assertEquals("3", badge(browse));
		assertEquals(3, rows(browse).getChildCount());
		assertEquals("* Still for sale?", row(browse, 0));
		assertEquals("* sara reviewed your post iphone: Is it unlocked?", row(browse, 1));
		assertEquals("* sara liked your post iphone.", row(browse, 2));

		// the review: read, and opened
		Activity review = Host.click(rows(browse).getChildAt(1));
		assertEquals(ActivityReviewDetail.class, review.getClass());
		assertTrue(Host.screen(review), Host.screen(review).contains("Is it unlocked?"));
		review.onBackPressed();
		browse = Host.follow();
		assertEquals("sara reviewed your post iphone: Is it unlocked?", row(browse, 1));
		assertEquals("2", badge(browse));
		// The server keeps items in the order they were made: like 0, review 1, chat 2.
		assertEquals("true", SERVER.mFeed.mItems.get(1).getString("IsRead"));

		// the like opens the post, the chat the chat with Sara
		Activity post = Host.click(rows(browse).getChildAt(2));
		assertEquals(ActivityBaseReviewPost.class, post.getClass());
		post.onBackPressed();
		browse = Host.follow();
		Activity chat = Host.click(rows(browse).getChildAt(0));
		assertEquals(ActivityChat.class, chat.getClass());
		assertTrue(Host.screen(chat), Host.screen(chat).contains("Still for sale?"));
		chat.onBackPressed();
		browse = Host.follow();

		// only the reviews, then all read
		show(browse, R.id.social_nwing_share_screen_mail_txtVw);
		assertEquals(1, rows(browse).getChildCount());
		assertEquals("sara reviewed your post iphone: Is it unlocked?", row(browse, 0));
		show(browse, R.id.social_nwing_share_screen_facebook_txtVw);
		Host.click(browse.findViewById(R.id.fragment_melltoo_activity_mark_read));
		assertEquals("0", badge(browse));
		assertEquals(3, rows(browse).getChildCount());
		assertEquals("Still for sale?", row(browse, 0));
	}

	/** A row of the feed's filter popup. */
	static void show(Activity browse, int row) {
		Host.click(Host.popup(browse.findViewById(R.id.fragment_melltoo_activity_filter)).findViewById(row));
	}

	@Test
	public void eachUserHasTheirOwnFeedAndOffersOpenInADialog() throws Exception {
		Activity browse = seed();
		like();
		browse = Host.signIn(browse, "omar@example.com", "secret1");
		Host.click(browse.findViewById(R.id.browse_base_tab_activity));
		assertEquals(1, rows(browse).getChildCount());
		Host.click(Host.popup(browse.findViewById(R.id.top_bar_overflow)).findViewById(R.id.menu_pop_up_log_out));
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

		// Sara's feed: an offer from MellToo, read in a dialog
		SERVER.mFeed.record(mSara, "6", "1", "", "", "Flash deal: 20% off phones", "");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Host.click(browse.findViewById(R.id.browse_base_tab_activity));
		assertEquals(1, rows(browse).getChildCount());
		assertEquals("1", badge(browse));
		Host.click(rows(browse).getChildAt(0));
		assertEquals("Flash deal: 20% off phones", ChatTest.dialog());
		assertEquals("0", badge(browse));
	}

	@Test
	public void searchUsersAndTags() throws Exception {
		Activity browse = seed();
		browse = Host.signIn(browse, "omar@example.com", "secret1");
		Host.click(browse.findViewById(R.id.browse_base_tab_activity));
		Activity search = Host.click(browse.findViewById(R.id.fragment_melltoo_activity_search));
		TextView word = search.findViewById(R.id.top_bar_search_edit_text);
		ListView list = search.findViewById(R.id.listView1);

		word.setText("SAR");
		// Matching is case-insensitive: "SAR" finds "sara".
		Host.click(search.findViewById(R.id.text_watcher_text_view));
		assertEquals(1, list.getAdapter().getCount());
		View sara = list.getChildAt(0);
		assertEquals("sara", ((TextView) sara.findViewById(R.id.activity_main_row_name)).getText().toString());
		Activity profile = Host.click(sara.findViewById(R.id.mlayout));
		assertEquals(ActivityOtherUserProfile.class, profile.getClass());
		assertEquals(mSara, profile.getIntent().getStringExtra("activityOtherUserProfile"));
		profile.finish();
		Host.follow();

		// a tag: the posts
		Host.click(search.findViewById(R.id.tap_tag));
		word.setText("#phone");
		// A tag search runs from the keyboard's done action.
		word.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Host.follow();
		View phone = list.getChildAt(0);
		assertEquals("900 SAR", ((TextView) phone.findViewById(R.id.activity_main_row_price)).getText().toString());
		Activity post = Host.click(phone.findViewById(R.id.mlayout));
		assertEquals(ActivityBaseReviewPost.class, post.getClass());
		post.finish();
		Host.follow();

		word.setText("tablet");
		Host.click(search.findViewById(R.id.top_bar_search_left));
		// A search with no hits gives a toast instead of an empty list.
		assertEquals(search.getString(R.string.no_result_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushesReachTheVisibleScreenByTag() throws Exception {
		Activity browse = Host.signIn(seed(), "omar@example.com", "secret1");
		// a like: the unread counter
		like();
		// With the browse screen in front, a like only raises the unread counter.
		Host.await(() -> badge(browse).equals("1"));

		// a chat message: Sara's, in a dialog; OK opens the chat
		chat("Still for sale?");
		Host.await(() -> ChatTest.dialog().equals("Still for sale?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity chat = Host.follow();
		assertEquals(ActivityChat.class, chat.getClass());
		assertEquals(mSara, chat.getIntent().getStringExtra("chatOtherUser"));
		chat.onBackPressed();
		Host.follow();

		// the admin's message: OK opens the admin chat
		ChatTest.Other desk = new ChatTest.Other("1");
		desk.send(new JSONObject().put("Message", "Flash deal today").put("UserIdfrom", "1").put("UserIdto", mOmar)
				.put("isadmin", "1").toString());
		Host.await(() -> ChatTest.dialog().equals("Flash deal today"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(ActivityChatAdmin.class, Host.follow().getClass());
		assertEquals("1", badge(browse));
	}

	/** The screen whose window holds the latest dialog. */
	static Context owner() {
		// The dialog's context wraps the activity it was shown on, so the base context tells which
		// screen owns it.
		return ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext();
	}

	@Test
	public void pushesReachTheScreenShownAfterGoingBack() throws Exception {
		Activity browse = Host.signIn(seed(), "omar@example.com", "secret1");
		Activity post = Host.open(browse, "Iphone");
		ShadowDialog.getLatestDialog().dismiss();
		// the photo full size, and back
		Activity photo = Host.click(((ViewPager) post.findViewById(R.id.ad_details_viewPager)).getChildAt(0));
		// Going back from the full-size photo returns to the same post screen, which must then own
		// the push dialogs.
		assertEquals(post, Host.click(photo.findViewById(R.id.activity_other_user_profile_top_back)));
		chat("Still for sale?");
		Host.await(() -> ChatTest.dialog().equals("Still for sale?"));
		assertEquals(post, owner());
		// The negative button closes the dialog without opening the chat.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// a second browse screen, from a notification over the post, then back to the first
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Once the app is in the background, a push becomes a notification instead of a dialog.
		Host.home();
		like();
		Host.await(() -> shadowOf(notifications).size() == 1);
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		Host.follow().onBackPressed();
		// Going back from the second browse screen ends on the post, and going back again on the
		// first browse, which must then get the pushes.
		assertEquals(post, Host.follow());
		post.onBackPressed();
		assertEquals(browse, Host.follow());
		chat("Anything else?");
		Host.await(() -> ChatTest.dialog().equals("Anything else?"));
		assertEquals(browse, owner());
	}

	@Test
	public void pushesInTheBackgroundAreNotifications() throws Exception {
		Host.signIn(seed(), "omar@example.com", "secret1");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.home();
		like();
		Host.await(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("sara liked your post iphone.", shadowOf(notification).getContentText());
		// tapped: the Activity tab
		notification.contentIntent.send();
		Activity browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals("* sara liked your post iphone.", row(browse, 0));

		Host.home();
		chat("Still for sale?");
		Host.await(() -> shadowOf(notifications).size() == 1
				&& "Still for sale?".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText()));
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		Activity chat = Host.follow();
		assertEquals(ActivityChat.class, chat.getClass());
		assertTrue(Host.screen(chat), Host.screen(chat).contains("Still for sale?"));

		// then the admin's message, in the background again: its notification opens the admin chat
		Host.home();
		// The socket closes in the background; only after that does the admin's message arrive as
		// a notification.
		Host.await(() -> !SERVER.mChat.mConnections.containsKey(mOmar));
		new ChatTest.Other("1").send(new JSONObject().put("Message", "Flash deal today").put("UserIdfrom", "1").put("UserIdto", mOmar)
				.put("isadmin", "1").toString());
		Host.await(() -> shadowOf(notifications).size() == 1
				&& "Flash deal today".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText()));
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		assertEquals(ActivityChatAdmin.class, Host.follow().getClass());
	}
}
