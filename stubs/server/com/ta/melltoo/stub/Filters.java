/*
 * Melltoo backend stand-in (see StubServer): the filtered post list (GetAllPostBYfilterNew).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filters {

	/** The detail keys, in the request as in the post (SaveItem): id sets (arrays; empty = any) and single ids (""/absent = any). */
	private static final String[] ID_SETS = { "MakeId", "ModelId", "YearId", "MileageId" };
	private static final String[] IDS = { "TypeId", "Numberofroomid", "SizeId" };

	void register(StubServer server) {
		server.on("GetAllPostBYfilterNew", request -> server.mPosts.page(request, post -> matches(post, request)));
	}

	static boolean matches(JSONObject post, StubServer.Request request) {
		if (!Posts.inCategory(post, request) || !inRange(price(post.optString("ListingPrice")), request)
				|| !Posts.matches(post, request.get("SearchText")) || !near(post, request)) {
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

	/** Within the request's Distance (km) of its Latitude/Longitude; all posts when one is not given. */
	static boolean near(JSONObject post, StubServer.Request request) {
		if (request.get("Distance").isEmpty() || request.get("Latitude").isEmpty() || request.get("Longitude").isEmpty()) {
			return true;
		}
		double lat1 = Math.toRadians(Double.parseDouble(request.get("Latitude"))), lat2 = Math.toRadians(post.optDouble("PostLatitude"));
		double dLon = Math.toRadians(post.optDouble("PostLongitude") - Double.parseDouble(request.get("Longitude")));
		double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
		return km <= Double.parseDouble(request.get("Distance"));
	}
}
