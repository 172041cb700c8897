/*
 * Exercises the browse screen: the post grid with its paging and pull-to-refresh, the bottom tabs,
 * the sell tutorial, the two sliding category menus, the top-bar search and the menu entry that
 * leads to the store. Posts go straight into the stub server's list through post. The checks read
 * the grid titles through Host.titles, which come back capitalised and newest first. Screens the
 * app starts are either followed with Host.follow or, where the test stops at the request, read as
 * the next started intent with next.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ta.melltoo.fragment.FragmentBrowse;
import com.ta.melltoo.fragment.FragmentMap;
import com.ta.melltoo.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse, categories from the side menu, text search, download the main app. */
public class BrowseTest extends AppTest {

	/** A post the seller has on the server: its title, then other keys and values. */
	private static void post(String seller, String name, String... keyValues) throws Exception {
		// Every post gets the seller, the name and a listing price of 100; any following pairs add
		// to these fields or overwrite them.
		JSONObject fields = new JSONObject().put("SellerId", seller).put("ProductName", name).put("ListingPrice", "100");
		// Values come in key-value pairs; with an odd count, the last keyValues[i + 1] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			fields.put(keyValues[i], keyValues[i + 1]);
		}
		// Appended to the server's list; the grid shows the posts newest first, so the last one
		// added is the first title.
		SERVER.mPosts.add(fields);
	}

	/** The rows of a side menu (left: menu_frame, right: menu_frame_two). */
	private static ViewGroup menu(Activity browse, int menu) {
		// Both menus use the same side_menu_layout id, so the lookup starts from the chosen frame;
		// a lookup from the activity would return only the first match.
		return (ViewGroup) browse.findViewById(menu).findViewById(R.id.side_menu_layout);
	}

	/** The next screen the app asked Android to start (here left to the test to follow). */
	private static Intent next() {
		// Takes the next intent off the shadow application's queue and returns null once the queue
		// is empty, which the store test checks at its end.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static boolean menuShowing(Activity browse) {
		// The browse activity is a SlidingFragmentActivity, so its sliding menu reports whether a
		// side menu is open.
		return ((SlidingFragmentActivity) browse).getSlidingMenu().isMenuShowing();
	}

	/**
	 * The first Browse tab click shows a tutorial that closes when its layout is tapped, and the
	 * titles come newest first with a capital initial. Changing the location reloads browse
	 * without the tutorial, and tapping a post starts its review screen.
	 */
	@Test
	public void browseShowsTheNewestPostsWithItsTutorialOnceAndOpensAPost() throws Exception {
		Activity browse = Host.start();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		post(seller, "phone 1");
		post(seller, "phone 2");
		Host.click(browse.findViewById(R.id.browse_base_tab_browse));
		Dialog tutorial = ShadowDialog.getLatestDialog();
		assertTrue(tutorial.isShowing());
		Host.click(tutorial.findViewById(R.id.tutorial_fragment_browse_layout));
		assertFalse(tutorial.isShowing());
		assertEquals(Arrays.asList("Phone 2", "Phone 1"), Host.titles(browse));
		assertTrue(Host.screen(browse).contains("Phone 2"));

		// the location changes: browse loads again, without the tutorial
		Host.click(browse.findViewById(R.id.browse_tab_change_location));
		// Picks the second entry of the location list; which place it is does not matter, only
		// that browse reloads.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		browse = Host.follow();
		assertEquals(Arrays.asList("Phone 2", "Phone 1"), Host.titles(browse));
		// The latest dialog is still the earlier, closed tutorial, so no new tutorial was shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a tap opens the post's screen
		Host.grid(browse).getChildAt(1).findViewById(R.id.mainRelative).performClick();
		// The cell was clicked with performClick, so the started intent is read here instead of
		// being followed.
		assertEquals(ActivityBaseReviewPost.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Pages hold ten posts. With twelve posts the first load shows Phone 12 down to Phone 3, a
	 * pull up adds the last two, and another pull up adds nothing. A pull down reloads from the
	 * top with the new post first and the list cut back to ten.
	 */
	@Test
	public void pullUpLoadsTheNextPageAfterTheLastPostAndPullDownRefreshes() throws Exception {
		Activity browse = Host.start();
		// no posts yet: a pull up has nothing to load after, and ends
		PullToRefreshGridView empty = browse.findViewById(R.id.pull_refresh_grid);
		// true makes this a pull up; on an empty grid it has to leave the refreshing state
		// straight away.
		Host.pull(empty, true);
		assertFalse(empty.isRefreshing());
		String seller = Host.user("omar", "omar@example.com", "secret1");
		for (int i = 1; i <= 12; i++) {
			post(seller, "phone " + i);
		}
		Host.click(browse.findViewById(R.id.browse_base_tab_browse));
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tutorial_fragment_browse_layout));
		assertEquals(10, Host.titles(browse).size());
		// Ten titles from twelve down to three, so the tenth is Phone 3.
		assertEquals("Phone 3", Host.titles(browse).get(9));

		Host.pull(browse.findViewById(R.id.pull_refresh_grid), true);
		List<String> twelve = new ArrayList<String>();
		for (int i = 12; i >= 1; i--) {
			twelve.add("Phone " + i);
		}
		assertEquals(twelve, Host.titles(browse));
		Host.pull(browse.findViewById(R.id.pull_refresh_grid), true);
		// Pulling up past the last page leaves the twelve titles as they were, with nothing
		// duplicated.
		assertEquals(twelve, Host.titles(browse));

		post(seller, "tablet 1");
		// false makes this a pull down: it replaces the list with the first page, ten posts led by
		// the newest one, Tablet 1.
		Host.pull(browse.findViewById(R.id.pull_refresh_grid), false);
		assertEquals(10, Host.titles(browse).size());
		assertEquals("Tablet 1", Host.titles(browse).get(0));
	}

	/**
	 * The Map tab puts FragmentMap into content_frame, and the Activity tab opens sign-in for a
	 * signed-out user. Back returns to the same browse activity, and the Browse tab puts
	 * FragmentBrowse back.
	 */
	@Test
	public void tabsSwitchTheContentAndActivityAsksASignedOutUserToSignIn() {
		Activity browse = Host.start();
		FragmentActivity base = (FragmentActivity) browse;
		Host.click(browse.findViewById(R.id.browse_base_tab_map));
		assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMap);
		Activity signIn = Host.click(browse.findViewById(R.id.browse_base_tab_activity));
		assertEquals(ActivitySignIn.class, signIn.getClass());
		signIn.onBackPressed();
		// Follow returns the same browse instance, so back finished sign-in without starting a new
		// browse screen.
		assertEquals(browse, Host.follow());
		Host.click(browse.findViewById(R.id.browse_base_tab_browse));
		assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentBrowse);
	}

	/**
	 * The first sell tap shows the posting-is-free alert and then the camera tutorial. The first
	 * tap on its picture stays on the tutorial with the first image, and the second asks for the
	 * camera. A later sell tap goes straight to the camera.
	 */
	@Test
	public void theSellTutorialShowsOnTheFirstSellOnly() {
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Host.click(browse.findViewById(R.id.sell_button_french));
		assertTrue(Host.screen(browse).contains(browse.getString(R.string.posting_is_free)));
		Activity tutorial = Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(ActivityCameraTutorial.class, tutorial.getClass());
		ImageView picture = (ImageView) tutorial.findViewById(R.id.image_view);
		assertEquals(tutorial, Host.click(picture));
		assertEquals(R.drawable.camera_screen_tutorial1, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// the second tap goes on to the camera
		picture.performClick();
		// The camera screen is only requested, so its intent is read with next and follow still
		// returns browse.
		assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(browse, Host.follow());

		browse.findViewById(R.id.sell_button_french).performClick();
		// performClick plus settle is used instead of Host.click because the result is an intent
		// to read, not an activity to follow.
		Host.settle();
		assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Four posts in sub-categories 101 and 103, two of them in second sub-category 1012. Picking
	 * Accessories, then Samsung, then Apple iPad must show only the matching posts, or none with a
	 * toast. The last part swaps in a category answer with a category lacking sub-categories and a
	 * make with a null model list.
	 */
	@Test
	public void aCategoryFromTheLeftMenuShowsOnlyItsPosts() throws Exception {
		Activity browse = Host.start();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		post(seller, "galaxy s5", "SubCategoryID", "101", "SecSubCateID", "1012");
		post(seller, "iphone 5", "SubCategoryID", "101", "SecSubCateID", "1011");
		post(seller, "charger", "SubCategoryID", "103");
		post(seller, "galaxy s4", "SubCategoryID", "101", "SecSubCateID", "1012");

		// chosen from the Map tab, the category shows in the Browse tab
		Host.click(browse.findViewById(R.id.browse_base_tab_map));
		Host.click(browse.findViewById(R.id.categories_button));
		assertTrue(menuShowing(browse));
		Host.click(Host.row(menu(browse, R.id.menu_frame), "MOBILES & TABLETS"));
		Host.click(Host.row(menu(browse, R.id.menu_frame), "Accessories"));
		// Choosing the final row of a branch closes the menu.
		assertFalse(menuShowing(browse));
		assertEquals(Arrays.asList("Charger"), Host.titles(browse));

		Host.click(browse.findViewById(R.id.categories_button));
		Host.click(Host.row(menu(browse, R.id.menu_frame), "Mobile Phones"));
		Host.click(Host.row(menu(browse, R.id.menu_frame), "Samsung"));
		// Both Galaxy posts share SecSubCateID 1012; s4 was added after s5, so it comes first.
		assertEquals(Arrays.asList("Galaxy s4", "Galaxy s5"), Host.titles(browse));

		Host.click(browse.findViewById(R.id.categories_button));
		Host.click(Host.row(menu(browse, R.id.menu_frame), "Tablets"));
		Host.click(Host.row(menu(browse, R.id.menu_frame), "Apple iPad"));
		// No post falls in Apple iPad, so a toast reports no result and the grid is emptied.
		assertEquals(browse.getString(R.string.no_result_found), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), Host.titles(browse));

		// the right menu, the filter's, holds the same categories
		Host.row(menu(browse, R.id.menu_frame_two), "MOBILES & TABLETS");

		// a category without subcategories, and a make without models, still load
		SERVER.on("PopulateCategoriesNew", request -> StubServer.ok(new JSONArray("[{CategoryID: '10', CategoryName: 'Mobiles', CategoryIcon: ''},"
				+ "{CategoryID: '20', CategoryName: 'Cars', CategoryIcon: '', SubCategories: [{SubCategoryID: '201', SubCategoryName: 'Used',"
				+ " MakePopulatelist: [{Makeid: '1', MakeName: 'Kia', ModelList: null}]}]}]")));
		// The category answer changed before this sign-in. No no-response text on screen and the
		// lookup of the MOBILES row cover the null model list and the missing sub-categories.
		browse = Host.signIn(browse, "omar@example.com", "secret1");
		assertFalse(Host.screen(browse).contains(browse.getString(R.string.no_response)));
		Host.row(menu(browse, R.id.menu_frame), "MOBILES");
	}

	/**
	 * One launch receives a category list, and the next launch gets a server failure; both side
	 * menus must still show the categories from the earlier answer.
	 */
	@Test
	public void theSideMenusShowTheStoredCategoriesWhenTheServerDoesNotAnswer() throws Exception {
		Host.start();
		// the next start stores the categories: a make without its model list, a category without sub-categories
		Host.launch(Host.launcher());
		SERVER.on("PopulateCategoriesNew", request -> StubServer.ok(new JSONArray("[{ CategoryID: 1, CategoryName: Cars, CategoryIcon: '',"
				+ " SubCategories: [{ SubCategoryID: 11, SubCategoryName: Used, MakePopulatelist: [{ Makeid: 1, MakeName: Kia, ModelList: null }] }] },"
				+ " { CategoryID: 10, CategoryName: 'Mobiles & Tablets', CategoryIcon: '', SubCategories: null }]")));
		Host.follow(5000);
		Host.launch(Host.launcher());
		// From here every category request fails, so the menus can only come from the stored list.
		SERVER.on("PopulateCategoriesNew", request -> StubServer.fail("Service unavailable."));
		Activity browse = Host.follow(5000);
		Host.row(menu(browse, R.id.menu_frame), "MOBILES & TABLETS");
		Host.row(menu(browse, R.id.menu_frame_two), "MOBILES & TABLETS");
	}

	/**
	 * Search keeps the posts that hold every typed word in the title or description, whatever the
	 * case: "samsung phone" finds only Galaxy s5, and "Galaxy" finds both Galaxy posts, newest
	 * first. A search with no match shows "No result found." and leaves the previous results in
	 * the grid.
	 */
	@Test
	public void theTopBarSearchFindsEveryWordInTitleOrDescription() throws Exception {
		Activity browse = Host.start();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		post(seller, "galaxy s5", "Description", "Samsung phone, like new");
		post(seller, "iphone 5", "Description", "Apple phone");
		post(seller, "galaxy tab", "Description", "Samsung tablet");

		Host.click(browse.findViewById(R.id.top_bar_search));
		Dialog tutorial = ShadowDialog.getLatestDialog();
		// The first search tap shows the search tutorial, which has to be tapped away before the
		// field is used.
		Host.click(tutorial.findViewById(R.id.tutorial_search_item_layout));
		assertFalse(tutorial.isShowing());
		TextView text = (TextView) browse.findViewById(R.id.top_bar_search_edit_text);
		text.setText("samsung phone");
		Host.click(browse.findViewById(R.id.top_bar_search_left));
		assertEquals(Arrays.asList("Galaxy s5"), Host.titles(browse));
		text.setText("Galaxy");
		Host.click(browse.findViewById(R.id.top_bar_search_left));
		assertEquals(Arrays.asList("Galaxy tab", "Galaxy s5"), Host.titles(browse));

		text.setText("nokia");
		Host.click(browse.findViewById(R.id.top_bar_search_left));
		assertTrue(Host.screen(browse).contains("No result found."));
		assertEquals(Arrays.asList("Galaxy tab", "Galaxy s5"), Host.titles(browse));
	}

	/**
	 * The last row of the left menu is the picture. The positive button of its alert stays in
	 * browse; the negative one starts ActivityDownloadAPK, which sends a market view intent for
	 * com.ta.melltoo and finishes.
	 */
	@Test
	public void theMenuPictureOffersTheMainAppFromTheStore() {
		Activity browse = Host.start();
		Host.click(browse.findViewById(R.id.categories_button));
		ViewGroup rows = menu(browse, R.id.menu_frame);
		// The picture is the menu's last child, however many rows come before it.
		View picture = rows.getChildAt(rows.getChildCount() - 1);
		Host.click(picture);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Host.screen(browse).contains(browse.getString(R.string.download_from_google_play_store_text)));
		assertEquals(MellTooBrowseBaseActivity.class, Host.click(alert.getButton(AlertDialog.BUTTON_POSITIVE)).getClass());
		assertFalse(alert.isShowing());

		Host.click(picture);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		// the host starts the download screen; the store page it opens belongs to another app
		Intent download = next();
		assertEquals(ActivityDownloadAPK.class.getName(), download.getComponent().getClassName());
		// Robolectric only records the start request, so the download screen is built here from
		// the captured intent; its setup queues the store intent.
		Activity screen = Robolectric.buildActivity(ActivityDownloadAPK.class, download).setup().get();
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ta.melltoo", store.getDataString());
		assertTrue(screen.isFinishing());
		// No further screen was requested.
		assertNull(next());
	}
}
