/*
 * Drives the browse screen's filter through Host. Each UI test starts the app on a fresh stub
 * server and seeds a seller and posts straight into the server. It then opens the filter from the
 * search bar, sets a location, category and price range, searches, and reads the grid titles. The
 * helpers look up the filter's views through the browse activity, so they need the screen that
 * Host.start() returns. The last test skips the screens and calls GetAllPostBYfilterNew directly
 * to see how detail-id fields pick out posts.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.melltoo.fragment.FragmentRightSideMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The filter — price, distance, location, sub-category — and its paging; the server's filter rules. */
public class FilterTest extends AppTest {

	/**
	 * Latitude and longitude pairs, as strings. In the first test the only thing that sets the
	 * Case post apart from the matches is that it is in Riyadh while the search is near Makkah.
	 */
	static final String[] RIYADH = { "24.7136", "46.6753" }, MAKKAH = { "21.3891", "39.8579" };

	/**
	 * Seeds a post with no app screens involved. theDetailIdsSelectThePosts puts detail ids on the
	 * returned object and expects the server to filter by them.
	 */
	static JSONObject post(String seller, String name, String subCategory, String price, String[] at) throws Exception {
		return SERVER.mPosts.add(new JSONObject().put("SellerId", seller).put("ProductName", name)
				.put("SubCategoryID", subCategory).put("ListingPrice", price)
				.put("PostLatitude", at[0]).put("PostLongitude", at[1]));
	}

	/** From the browse screen: the search bar's filter icon opens the filter. */
	private static Activity openFilter(Activity browse) {
		Host.click(browse.findViewById(R.id.top_bar_search));
		return Host.click(browse.findViewById(R.id.imgSearch));
	}

	private static Activity search(Activity browse, String min, String max) {
		((TextView) browse.findViewById(R.id.filter_min_edit)).setText(min);
		((TextView) browse.findViewById(R.id.filter_max_edit)).setText(max);
		return Host.click(browse.findViewById(R.id.filter_screen_bottom_search));
	}

	@Test
	public void filterByPriceDistanceLocationAndSubCategoryThenLoadMore() throws Exception {
		Activity browse = Host.start();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		for (int i = 1; i <= 11; i++) {
			// The price is 50 + (i % 3) * 10, so i=1 gives 60, i=2 gives 70 and i=3 gives 50. All
			// eleven chargers fall inside the 50–70 range searched below.
			post(seller, "Charger " + i, "103", String.valueOf(50 + i % 3 * 10), MAKKAH);
		}
		// Each of these four misses exactly one filter: 49 is under the minimum, 71 is over the
		// maximum, Case is in Riyadh, and Phone is sub-category 101.
		post(seller, "Cable", "103", "49", MAKKAH);
		post(seller, "Speaker", "103", "71", MAKKAH);
		post(seller, "Case", "103", "60", RIYADH);
		post(seller, "Phone", "101", "60", MAKKAH);

		openFilter(browse);
		Host.click(browse.findViewById(R.id.filter_change_location));
		// Picks the third entry of the location dialog. The filter stays on the browse activity,
		// and its proximity label must then read Makkah.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(browse, Host.follow());
		assertEquals("Makkah, Saudi Arabia", ((TextView) browse.findViewById(R.id.filter_proximity_value)).getText().toString());

		Host.click(browse.findViewById(R.id.filter_category_icon));
		ViewGroup categories = (ViewGroup) FragmentRightSideMenu.rightsite.getView().findViewById(R.id.side_menu_layout);
		Host.click(Host.row(categories, "MOBILES & TABLETS"));
		// a header's tap rebuilds the menu with nothing checked: nothing is chosen then
		Host.click(Host.row(categories, "Accessories").findViewById(R.id.side_second_subcheckbox));
		Host.click(Host.row(categories, "Mobile Phones"));
		// Tapping Mobile Phones after checking Accessories leaves no sub-category checked, so
		// confirming brings up the choose_category alert.
		Host.click(browse.findViewById(R.id.filter_right_icon));
		assertEquals(browse.getString(R.string.choose_category), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// a brand, then a sub-category: the brand goes
		Host.click(Host.row(categories, "Samsung").findViewById(R.id.side_thired_subcheckbox));
		Host.click(Host.row(categories, "Accessories").findViewById(R.id.side_second_subcheckbox));
		Host.click(browse.findViewById(R.id.filter_right_icon));
		assertEquals("Mobiles & Tablets/Accessories", ((TextView) browse.findViewById(R.id.filter_category)).getText().toString());

		search(browse, "50", "70");
		// The first page holds ten posts, newest first, so Charger 1 is left out.
		assertEquals(Arrays.asList("Charger 11", "Charger 10", "Charger 9", "Charger 8", "Charger 7", "Charger 6",
				"Charger 5", "Charger 4", "Charger 3", "Charger 2"), Host.titles(browse));
		// Pulling up at the grid's end loads the next page, which appends the eleventh match.
		Host.pull(browse.findViewById(R.id.pull_refresh_grid), true);
		assertEquals(11, Host.titles(browse).size());
		assertEquals("Charger 1", Host.titles(browse).get(10));
	}

	@Test
	public void aPriceFromAboveThePriceToFindsNothing() throws Exception {
		Activity browse = Host.start();
		post(Host.user("omar", "omar@example.com", "secret1"), "Charger", "103", "60", RIYADH);
		openFilter(browse);
		// A minimum above the maximum brings up the no-result dialog.
		search(browse, "70", "50");
		assertTrue(Host.screen(browse), Host.screen(browse).matches("(?s).*\\[dialog\\].*No result found.*"));
		// An empty minimum leaves the lower bound open. The 60 charger shows with a maximum of 60,
		// so the bound is inclusive.
		search(browse, "", "60");
		assertEquals(Arrays.asList("Charger"), Host.titles(browse));
	}

	/** The detail ids as AsyncTaskSearchResult sends them: id arrays (empty = any), single ids (""/absent = any). */
	@Test
	public void theDetailIdsSelectThePosts() throws Exception {
		// No app is started here, so the server is reset by hand and called directly.
		SERVER.reset();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		post(seller, "Car", "101", "60", RIYADH).put("MakeId", "7").put("ModelId", "71").put("YearId", "2014").put("MileageId", "2");
		post(seller, "Flat", "101", "60", RIYADH).put("TypeId", "3").put("Numberofroomid", "2").put("SizeId", "1");
		JSONObject request = new JSONObject().put("CategoryId", "10").put("Latitude", RIYADH[0]).put("Longitude", RIYADH[1])
				.put("Distance", "100").put("MakeId", new JSONArray()).put("ModelId", new JSONArray())
				.put("YearId", new JSONArray()).put("MileageId", new JSONArray());
		// With every id array empty, both posts match.
		assertEquals(2, SERVER.call("GetAllPostBYfilterNew", request).getJSONArray("Result").length());
		// Make 5 or 7 plus year 2014 keeps the car; the flat carries no make.
		request.put("MakeId", new JSONArray(Arrays.asList("5", "7"))).put("YearId", new JSONArray(Arrays.asList("2014")));
		assertEquals("Car", SERVER.call("GetAllPostBYfilterNew", request).getJSONArray("Result").getJSONObject(0).getString("ProductName"));
		request.put("MileageId", new JSONArray(Arrays.asList("1")));
		// Mileage 1 misses the car's 2, so nothing matches and the server answers Success "false".
		assertEquals("false", SERVER.call("GetAllPostBYfilterNew", request).getString("Success"));
		// There are no location fields this time. The flat's type and room count match, and the
		// empty SizeId matches any size.
		request = new JSONObject().put("CategoryId", "10").put("TypeId", "3").put("Numberofroomid", "2").put("SizeId", "");
		JSONArray flats = SERVER.call("GetAllPostBYfilterNew", request).getJSONArray("Result");
		assertEquals(1, flats.length());
		assertEquals("Flat", flats.getJSONObject(0).getString("ProductName"));
	}
}
