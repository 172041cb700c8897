/*
 * Exercises a post's detail screen against the stub server. It covers opening a post from the
 * browse grid or from a shared link, the photo pager and full-screen photo, likes from the grid
 * and the detail, writing a review and reporting one. seedPost puts one post with one stored photo
 * on the server. The tests then act through the UI and check both the screen text and what the
 * server kept, using stored(), which reads arrays of the server's first post. A like from a
 * signed-out user must lead to sign-in and leave the server unchanged.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A post's detail, from the browse grid or a shared link: photos, like, review, report, share. */
public class PostDetailTest extends AppTest {

	/** A seller's post with one photo; returns the seller's UserID. */
	private static String seedPost() throws Exception {
		// The UserID of this user becomes the post's SellerId, so the detail shows this user as
		// the seller.
		String seller = Host.user("omar", "omar@example.com", "secret1");
		SERVER.mPosts.add(new JSONObject().put("SellerId", seller).put("ProductName", "red bicycle")
				.put("Description", "Almost new").put("ListingPrice", "300")
				.put("imageview1", SERVER.store("bicycle.jpg", Host.jpeg(8, 8))));
		return seller;
	}

	/**
	 * Reads a TextView's text by id. The like button is read this way too, since its text is the
	 * like count.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * optJSONArray returns null rather than throwing when the field is absent or not an array.
	 */
	private static JSONArray stored(String key) {
		return SERVER.mPosts.mPosts.get(0).optJSONArray(key);
	}

	@Test
	public void openLikeAndReviewAPostFromBrowse() throws Exception {
		Activity browse = Host.start();
		String seller = seedPost();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");

		Activity detail = Host.open(browse, "Red bicycle");
		String screen = Host.screen(detail);
		assertEquals(ActivityBaseReviewPost.class, detail.getClass());
		// The header runs title, price with SAR, then seller, each capitalised on screen: the
		// stored "red bicycle" shows as "Red bicycle".
		assertTrue(screen, screen.contains("Red bicycle\n300 SAR\nOmar"));
		assertTrue(screen, screen.contains("Almost new"));
		// The detail opens with a hint dialog, which ends the screen text. It is dismissed before
		// the photos can be tapped.
		assertTrue(screen, screen.endsWith("Scroll down for the description and reviews. Tap to continue."));
		ShadowDialog.getLatestDialog().dismiss();
		ViewPager photos = (ViewPager) detail.findViewById(R.id.ad_details_viewPager);
		assertEquals(1, photos.getAdapter().getCount());
		Activity full = Host.click(photos.getChildAt(0));
		assertEquals(ActivityFullScreenImage.class, full.getClass());
		// The full-screen image's back button must return to the same detail activity instance.
		assertEquals(detail, Host.click(full.findViewById(R.id.activity_other_user_profile_top_back)));

		Host.click(detail.findViewById(R.id.like));
		assertEquals("1", text(detail, R.id.like));
		// The like reaches the server in the background, so the test waits until LikeUsers holds
		// exactly the signed-in user's id.
		Host.await(() -> stored("LikeUsers").toString().equals("[{\"UserID\":\"" + sara + "\"}]"));

		Host.click(detail.findViewById(R.id.review_heading));
		((TextView) detail.findViewById(R.id.reviewText)).setText("  ");
		// A review of spaces only is refused with the error_in_post dialog. The later check on
		// Reviews index 0 confirms it was never stored.
		Host.click(detail.findViewById(R.id.review_send));
		assertTrue(Host.screen(detail).endsWith(detail.getString(R.string.error_in_post) + "\nOK"));
		ShadowDialog.getLatestDialog().dismiss();
		((TextView) detail.findViewById(R.id.reviewText)).setText("Is it still available?");
		Host.click(detail.findViewById(R.id.review_send));
		screen = Host.screen(detail);
		assertTrue(screen, screen.contains("Reviews\nSara\nIs it still available?\n"));
		assertEquals("Is it still available?", stored("Reviews").getJSONObject(0).getString("Review"));
		// the seller's feed: a like (tag 3), then a review (tag 2)
		assertEquals(seller + " 3 2", SERVER.mFeed.mItems.get(1).getString("ToUserID") + " "
				+ SERVER.mFeed.mItems.get(0).getString("Tag") + " " + SERVER.mFeed.mItems.get(1).getString("Tag"));
	}

	@Test
	public void likeAndUnlikeToggleFromTheGridAndTheDetail() throws Exception {
		Activity browse = Host.start();
		seedPost();
		Host.user("sara", "sara@example.com", "secret1");
		// After signing in, the grid's first child is the cell of the single seeded post.
		View cell = Host.grid(Host.signIn(browse, "sara@example.com", "secret1")).getChildAt(0);

		Host.click(cell.findViewById(R.id.fragment_browse_grid_like));
		assertEquals("1", ((TextView) cell.findViewById(R.id.like_count)).getText().toString());
		// The cell's count changes at once while the server update is awaited. The detail opened
		// next must show the same count.
		Host.await(() -> stored("LikeUsers").length() == 1);
		Activity detail = Host.click(cell.findViewById(R.id.mainRelative));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("1", text(detail, R.id.like));
		Host.click(detail.findViewById(R.id.like));
		assertEquals("0", text(detail, R.id.like));
		// Each tap toggles: 1 then 0 then 1, and the server's LikeUsers follows with length 1, 0,
		// 1.
		Host.await(() -> stored("LikeUsers").length() == 0);
		Host.click(detail.findViewById(R.id.like));
		assertEquals("1", text(detail, R.id.like));
		Host.await(() -> stored("LikeUsers").length() == 1);
	}

	@Test
	public void aSignedOutUserWhoLikesIsSentToSignIn() throws Exception {
		Activity browse = Host.start();
		seedPost();
		// The post was seeded after start, so the grid is pulled down to list it, without signing
		// in.
		Host.pull(browse.findViewById(R.id.pull_refresh_grid), false);
		Activity detail = Host.open(browse, "Red bicycle");
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(ActivitySignIn.class, Host.click(detail.findViewById(R.id.like)).getClass());
		// The signed-out tap must not reach the server: LikeUsers stays empty.
		assertEquals(0, stored("LikeUsers").length());
	}

	@Test
	public void aSharedLinkOpensThePostAsTheServerKeepsItWithItsReviewToReport() throws Exception {
		Activity browse = Host.start();
		seedPost();
		String ali = Host.user("ali", "ali@example.com", "secret1");
		// A like and a review from a third user are put on the server directly. The linked post
		// then has a like count of 1 and a review to report.
		SERVER.call("LikeUnlikeFeed", new JSONObject().put("UserID", ali).put("PostId", "1").put("Like", ""));
		SERVER.call("ReviewOnPost", new JSONObject().put("UserID", ali).put("PostId", "1").put("Review", "Great bike"));
		Host.user("sara", "sara@example.com", "secret1");
		Activity detail = Host.open(Host.signIn(browse, "sara@example.com", "secret1"), "Red bicycle");
		ShadowDialog.getLatestDialog().dismiss();

		Host.click(detail.findViewById(R.id.share_icon));
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.social_nwing_share_screen_mail_txtVw));
		// The mail share goes out wrapped: the outer intent's EXTRA_INTENT holds the mail intent,
		// and the link is the last line of its text.
		Intent mail = Host.OUTSIDE.peek().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		Uri link = Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
		assertEquals("http://webapp.shop.example/Web/WebAccount/postDetail/1", link.toString());

		ActivityBaseReviewPost.mAllPostsList = null; // the link is opened in a new process
		Intent view = new Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the activity that handles the link's VIEW intent and starts it by that class
		// name, as the system would for a tapped link.
		app.startActivity(view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name));
		Activity shown = Host.follow();
		assertEquals(ActivityBaseReviewPost.class, shown.getClass());
		String screen = Host.screen(shown);
		assertTrue(screen, screen.contains("Red bicycle\n300") && screen.contains("\nOmar\n"));
		// Opened from a link, the screen skips the hint dialog, and its like count and review must
		// come from the server.
		assertFalse(screen, screen.contains("Tap to continue"));
		assertEquals("1", text(shown, R.id.like));
		Host.click(shown.findViewById(R.id.review_heading));
		screen = Host.screen(shown);
		assertTrue(screen, screen.contains("Reviews\nAli\nGreat bike\n"));

		Activity review = Host.click(((ViewGroup) shown.findViewById(R.id.reviewList)).getChildAt(0));
		assertEquals(ActivityReviewDetail.class, review.getClass());
		Host.click(review.findViewById(R.id.info_icon));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Settling lets the report request finish before the result dialog is read.
		Host.settle();
		assertTrue(Host.screen(review).endsWith("Report successfull\nOK"));

		// another app opens the post screen by its name, without a link: it closes
		ActivityBaseReviewPost.mAllPostsList = null;
		app.startActivity(new Intent(app, ActivityBaseReviewPost.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// With neither a link nor a loaded list, the post screen closes at once, leaving the
		// review detail on top.
		assertEquals(ActivityReviewDetail.class, Host.follow().getClass());
	}
}
