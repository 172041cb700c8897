/*
 * Melltoo backend stand-in (see StubServer): the filtered post list (GetAllPostBYfilterNew).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public class Filters {

	/** The detail keys, in the request as in the post (SaveItem): id sets (arrays; empty = any) and single ids (""/absent = any). */
	private static final String[] ID_SETS = { "MakeId", "ModelId", "YearId", "MileageId" };
	private static final String[] IDS = { "TypeId", "Numberofroomid", "SizeId" };

	void register(StubServer server) {
		server.on("GetAllPostBYfilterNew", request -> server.mPosts.page(request, post -> matches(post, request)));
	}

	static boolean matches(JSONObject post, StubServer.Request request) {
		if (!Posts.inCategory(post, request) || !inRange(price(post.optString("ListingPrice")), request)) {
			return false;
		}
		String text = request.get("SearchText").trim().toLowerCase(Locale.ENGLISH);
		if (!text.isEmpty() && !(post.optString("ProductName") + " " + post.optString("Description"))
				.toLowerCase(Locale.ENGLISH).contains(text)) {
			return false;
		}
		if (!request.get("Distance").isEmpty() && !request.get("Latitude").isEmpty() && !request.get("Longitude").isEmpty()
				&& km(Double.parseDouble(request.get("Latitude")), Double.parseDouble(request.get("Longitude")),
						Double.parseDouble(post.optString("PostLatitude", "0")), Double.parseDouble(post.optString("PostLongitude", "0")))
						> Double.parseDouble(request.get("Distance"))) {
			return false;
		}
		for (String key : ID_SETS) {
			JSONArray ids = request.mJson.optJSONArray(key);
			boolean any = ids == null || ids.length() == 0, found = false;
			for (int i = 0; !any && i < ids.length(); i++) {
				found |= ids.optString(i).equals(post.optString(key));
			}
			if (!any && !found) {
				return false;
			}
		}
		for (String key : IDS) {
			if (!request.get(key).isEmpty() && !request.get(key).equals(post.optString(key))) {
				return false;
			}
		}
		return true;
	}

	/** The typed bounds ("" = open), both included. */
	private static boolean inRange(double price, StubServer.Request request) {
		String min = request.get("MinPrice").trim(), max = request.get("Maxprice").trim();
		return (min.isEmpty() || price >= price(min)) && (max.isEmpty() || price <= price(max));
	}

	private static double price(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
