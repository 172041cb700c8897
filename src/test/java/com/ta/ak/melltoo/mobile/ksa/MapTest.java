/*
 * Checks the browse screen's map tab and the single-post map against posts seeded on the stub
 * server. Two posts are placed at the MAKKAH and RIYADH coordinates from FilterTest, and the map
 * tab is opened. Each marker's title, position and pin icon are then compared. One marker's info
 * window leads to the post's detail, whose map button opens a map holding only that post.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

/** The posts on the map, a marker's info window opening the post, and that post's own place. */
public class MapTest extends AppTest {

	/**
	 * Finds the SupportMapFragment by its layout id in the activity's support fragment manager and
	 * returns its map. The casts fail if the screen is not a FragmentActivity or the id names
	 * another fragment type.
	 */
	private static GoogleMap map(Activity screen, int id) {
		return ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	/**
	 * place holds latitude then longitude as strings. Both are parsed and compared within 1e-9,
	 * and the marker must use the pin_mobile drawable.
	 */
	private static void assertAt(String[] place, Marker marker) {
		assertEquals(Double.parseDouble(place[0]), marker.getPosition().latitude, 1e-9);
		assertEquals(Double.parseDouble(place[1]), marker.getPosition().longitude, 1e-9);
		assertEquals(R.drawable.pin_mobile, marker.getIconResource());
	}

	@Test
	public void aMarkerPerPostItsInfoWindowOpensThePostAndThePostShowsItsPlace() throws Exception {
		Activity browse = Host.start();
		String seller = Host.user("omar", "omar@example.com", "secret1");
		FilterTest.post(seller, "Charger", "103", "60", FilterTest.MAKKAH);
		FilterTest.post(seller, "Tablet", "102", "900", FilterTest.RIYADH);
		Host.click(browse.findViewById(R.id.browse_base_tab_browse));
		Host.click(browse.findViewById(R.id.browse_base_tab_map));

		GoogleMap map = map(browse, R.id.map);
		// Markers come in reverse posting order: the Tablet, posted second, is index 0 and the
		// Charger index 1.
		assertEquals(2, map.getMarkers().size());
		assertEquals("Tablet", map.getMarkers().get(0).getTitle());
		assertAt(FilterTest.RIYADH, map.getMarkers().get(0));
		Marker charger = map.getMarkers().get(1);
		assertEquals("Charger", charger.getTitle());
		assertAt(FilterTest.MAKKAH, charger);
		// the camera on the stored location (Riyadh, chosen at the start)
		assertEquals(24.7136, map.getCameraPosition().target.latitude, 1e-9);
		// The browse map uses zoom 7, while the single-post map below uses the closer zoom 12.
		assertEquals(7, map.getCameraPosition().zoom, 0);

		// clickMarker returns the info window view, whose title and price are read before the
		// window itself is clicked.
		View window = map.clickMarker(charger);
		assertEquals("Charger", ((TextView) window.findViewById(R.id.popup_title)).getText().toString());
		assertTrue(((TextView) window.findViewById(R.id.popup_price)).getText().toString().startsWith("60"));
		map.clickInfoWindow(charger);
		Activity post = Host.follow();
		assertEquals(ActivityBaseReviewPost.class, post.getClass());
		assertTrue(Host.screen(post), Host.screen(post).contains("Charger"));

		// From the post detail, the map button opens a screen that still shows the post's title.
		Activity place = Host.click(post.findViewById(R.id.btnMap));
		assertEquals(ActivityMapSinglePost.class, place.getClass());
		assertTrue(Host.screen(place), Host.screen(place).contains("Charger"));
		GoogleMap single = map(place, R.id.single_post_map);
		assertEquals(1, single.getMarkers().size());
		assertAt(FilterTest.MAKKAH, single.getMarkers().get(0));
		// The single-post map centres on the post's own latitude, 21.3891, rather than on the
		// stored location used by the browse map.
		assertEquals(21.3891, single.getCameraPosition().target.latitude, 1e-9);
		assertEquals(12, single.getCameraPosition().zoom, 0);
		// changing the location there opens the location screen, which waits for the user's choice
		assertEquals(ActivitySelectLocation.class, Host.click(place.findViewById(R.id.map_tab_change_location)).getClass());
	}
}
