package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J7: the filter — price, distance, location, sub-category — and its paging; the server's filter rules. */
public class FilterTest extends AppTest {

	static final String[] RIYADH = { "24.7136", "46.6753" }, MAKKAH = { "21.3891", "39.8579" };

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

	/** The product names the browse grid shows, in order. */
	static List<String> shown(Activity browse) {
		GridView grid = ((PullToRefreshGridView) browse.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		List<String> names = new ArrayList<String>();
		Adapter adapter = grid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.fragment_browse_grid_footer_product_name))
					.getText().toString());
		}
		return names;
	}

	/** The user scrolls the grid to its end and pulls up. */
	static void pullUp(Activity browse) {
		PullToRefreshGridView pull = (PullToRefreshGridView) browse.findViewById(R.id.pull_refresh_grid);
		GridView grid = pull.getRefreshableView();
		grid.setSelection(grid.getCount() - 1);
		Host.settle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 1;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, 0, 0));
		Host.follow();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void filterByPriceDistanceLocationAndSubCategoryThenLoadMore() throws Exception {
		Activity browse = Host.start();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		for (int i = 1; i <= 11; i++) {
			post(seller, "Charger " + i, "103", String.valueOf(50 + i % 3 * 10), MAKKAH);
		}
		post(seller, "Cable", "103", "49", MAKKAH);
		post(seller, "Speaker", "103", "71", MAKKAH);
		post(seller, "Case", "103", "60", RIYADH);
		post(seller, "Phone", "101", "60", MAKKAH);

		openFilter(browse);
		Host.click(browse.findViewById(R.id.filter_change_location));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(browse, Host.follow());
		assertEquals("Makkah, Saudi Arabia", ((TextView) browse.findViewById(R.id.filter_proximity_value)).getText().toString());

		Host.click(browse.findViewById(R.id.filter_category_icon));
		View menu = FragmentRightSideMenu.rightsite.getView();
		View category = withText(menu, "Mobiles & Tablets");
		while (!category.hasOnClickListeners()) {
			category = (View) category.getParent();
		}
		Host.click(category);
		View accessories = (View) withText(menu, "Accessories").getParent();
		Host.click(accessories.findViewById(R.id.side_second_subcheckbox));
		Host.click(browse.findViewById(R.id.filter_right_icon));
		assertEquals("Mobiles & Tablets/Accessories", ((TextView) browse.findViewById(R.id.filter_category)).getText().toString());

		search(browse, "50", "70");
		assertEquals(Arrays.asList("Charger 11", "Charger 10", "Charger 9", "Charger 8", "Charger 7", "Charger 6",
				"Charger 5", "Charger 4", "Charger 3", "Charger 2"), shown(browse));
		pullUp(browse);
		assertEquals(11, shown(browse).size());
		assertEquals("Charger 1", shown(browse).get(10));
	}

	@Test
	public void aPriceFromAboveThePriceToFindsNothing() throws Exception {
		Activity browse = Host.start();
		post(Host.user("omar", "omar@example.com", "secret1"), "Charger", "103", "60", RIYADH);
		openFilter(browse);
		search(browse, "70", "50");
		assertTrue(Host.screen(browse), Host.screen(browse).matches("(?s).*\\[dialog\\].*No result found.*"));
		search(browse, "", "60");
		assertEquals(Arrays.asList("Charger"), shown(browse));
	}

	/** The detail ids as AsyncTaskSearchResult sends them: id arrays (empty = any), single ids (""/absent = any). */
	@Test
	public void theDetailIdsSelectThePosts() throws Exception {
		SERVER.reset();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		post(seller, "Car", "101", "60", RIYADH).put("MakeId", "7").put("ModelId", "71").put("YearId", "2014").put("MileageId", "2");
		post(seller, "Flat", "101", "60", RIYADH).put("TypeId", "3").put("Numberofroomid", "2").put("SizeId", "1");
		JSONObject request = new JSONObject().put("CategoryId", "10").put("Latitude", RIYADH[0]).put("Longitude", RIYADH[1])
				.put("Distance", "100").put("MakeId", new JSONArray()).put("ModelId", new JSONArray())
				.put("YearId", new JSONArray()).put("MileageId", new JSONArray());
		assertEquals(2, SERVER.call("GetAllPostBYfilterNew", request).getJSONArray("Result").length());
		request.put("MakeId", new JSONArray(Arrays.asList("5", "7"))).put("YearId", new JSONArray(Arrays.asList("2014")));
		assertEquals("Car", SERVER.call("GetAllPostBYfilterNew", request).getJSONArray("Result").getJSONObject(0).getString("ProductName"));
		request.put("MileageId", new JSONArray(Arrays.asList("1")));
		assertEquals("false", SERVER.call("GetAllPostBYfilterNew", request).getString("Success"));
		request = new JSONObject().put("CategoryId", "10").put("TypeId", "3").put("Numberofroomid", "2").put("SizeId", "");
		JSONArray flats = SERVER.call("GetAllPostBYfilterNew", request).getJSONArray("Result");
		assertEquals(1, flats.length());
		assertEquals("Flat", flats.getJSONObject(0).getString("ProductName"));
	}
}
