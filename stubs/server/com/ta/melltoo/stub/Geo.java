/*
 * Stand-in for the other hosts the app calls (Melltoo backend stand-in, see StubServer):
 * Google's geocoding and place autocomplete web services, answered from a small gazetteer
 * of the places the app names (MellTooApplication.NAME_OF_CITIES) with their real
 * coordinates (Riyadh also by its Arabic name), and the sharing-link service (/links/face.php).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Answers place-autocomplete, geocoding and sharing-link requests from the fixed PLACES table.
 * Autocomplete and address lookups match lowercased input against place names, reverse lookups
 * take the nearest listed place by flat degree distance, and answer sets status OK or
 * ZERO_RESULTS.
 */
public class Geo {

	/** Place, region, latitude, longitude. */
	static final String[][] PLACES = {
			{ "Saudi Arabia", "", "23.8859", "45.0792" },
			{ "Riyadh", "Riyadh Province", "24.7136", "46.6753" },
			{ "الرياض", "Riyadh Province", "24.7136", "46.6753" }, // Riyadh, as written in Arabic
			{ "Makkah", "Makkah Province", "21.3891", "39.8579" },
			{ "Al Madinah", "Al Madinah Province", "24.5247", "39.5692" },
			{ "'Asir", "'Asir Province", "18.2164", "42.5053" },
			{ "Al-Qassim", "Al-Qassim Province", "26.3260", "43.9750" },
			{ "Tabuk", "Tabuk Province", "28.3835", "36.5662" },
			{ "Najran", "Najran Province", "17.5656", "44.2289" },
			{ "Ta'if", "Makkah Province", "21.2703", "40.4158" } };

	void register(StubServer server) {
		server.on("/maps/api/place/autocomplete/json", request -> {
			JSONArray predictions = new JSONArray();
			String input = request.get("input").toLowerCase(Locale.ENGLISH).trim();
			for (String[] place : PLACES) {
				if (!input.isEmpty() && describe(place).toLowerCase(Locale.ENGLISH).contains(input)) {
					JSONArray terms = new JSONArray();
					for (String term : describe(place).split(", ")) {
						terms.put(new JSONObject().put("value", term));
					}
					predictions.put(new JSONObject().put("description", describe(place)).put("terms", terms));
				}
			}
			return answer(predictions.length() > 0, "predictions", predictions);
		});
		server.on("/maps/api/geocode/json", request -> {
			JSONArray results = new JSONArray();
			String address = request.get("address").toLowerCase(Locale.ENGLISH);
			String latlng = request.get("latlng");
			if (!latlng.isEmpty()) {
				String[] at = latlng.split(",");
				results.put(result(nearest(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()))));
			} else {
				// the most specific place the address names
				String[] found = null;
				for (String[] place : PLACES) {
					if (!address.isEmpty() && address.contains(place[0].toLowerCase(Locale.ENGLISH))
							&& (found == null || !place[1].isEmpty())) {
						found = place;
					}
				}
				if (found != null) {
					results.put(result(found));
				}
			}
			return answer(results.length() > 0, "results", results);
		});
		server.on("/links/face.php", request -> {
			JSONObject link = new JSONObject().put("status", "48".equals(request.get("app_code")) ? "1" : "0")
					.put("app_code", request.get("app_code"));
			return link.put("facebook_link", server.url("/links/ksa"))
					.put("facebook_image_url", server.url("/links/ksa/share-background.png")).toString();
		});
	}

	static String describe(String[] place) {
		return place[1].isEmpty() ? place[0] : place[0] + ", Saudi Arabia";
	}

	static String[] nearest(double lat, double lng) {
		String[] nearest = PLACES[0];
		double best = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double d = Math.hypot(Double.parseDouble(place[2]) - lat, Double.parseDouble(place[3]) - lng);
			if (!place[1].isEmpty() && d < best) {
				best = d;
				nearest = place;
			}
		}
		return nearest;
	}

	private static JSONObject result(String[] place) throws Exception {
		JSONArray components = new JSONArray();
		if (!place[1].isEmpty()) {
			components.put(component(place[0], "locality")).put(component(place[1], "administrative_area_level_1"));
		}
		components.put(component("Saudi Arabia", "country"));
		// Unlike Google's geocoding service, which gives lat and lng as JSON numbers and adds a
		// place_id, this stub puts them in as strings and gives no place_id.
		return new JSONObject().put("formatted_address", describe(place)).put("address_components", components)
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place[2]).put("lng", place[3])));
	}

	private static JSONObject component(String name, String type) throws Exception {
		return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
	}

	private static String answer(boolean found, String key, JSONArray list) throws Exception {
		return new JSONObject().put("status", found ? "OK" : "ZERO_RESULTS").put(key, list).toString();
	}
}
