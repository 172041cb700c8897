/*
 * Melltoo backend stand-in (see StubServer): the user settings (GetSettingscreendata, UpdateUserSetting) and the CMS pages (GetCmsValue).
 */
package com.ta.melltoo.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Settings {

	/** The settings GetSettingscreendata answers: "true"/"false" (all on for a new user), Language "1"/"2"/"3". */
	static final String[] KEYS = { "LocationService", "EnableNotificationActivityonListedItems", "EnableNotificationChat",
			"PushActivityoffollowedusers", "PushActivityonfavoriteitems", "PushActivityonlisteditems", "PushNewfollowers",
			"PushFlashdeals", "PushNotificationChatAllMessage" };

	/** UserID → the user's settings. */
	public final Map<String, JSONObject> mSettings = new ConcurrentHashMap<String, JSONObject>();

	JSONObject of(String userId) throws Exception {
		JSONObject settings = new JSONObject().put("Language", "1");
		for (String key : KEYS) {
			settings.put(key, "true");
		}
		mSettings.putIfAbsent(userId, settings);
		return mSettings.get(userId);
	}

	/** Whether the user has that setting on. */
	boolean on(String userId, String key) throws Exception {
		return of(userId).getString(key).equals("true");
	}

	void register(StubServer server) {
		server.on("GetSettingscreendata", request -> server.mAccounts.mUsers.containsKey(request.get("UserID"))
				? StubServer.ok(of(request.get("UserID"))) : StubServer.fail("Please sign in first."));
		// "1" on, "0" off; a key left out (or empty) stays as it is
		server.on("UpdateUserSetting", request -> {
			if (!server.mAccounts.mUsers.containsKey(request.get("UserID"))) {
				return StubServer.fail("Please sign in first.");
			}
			JSONObject settings = of(request.get("UserID"));
			for (String key : KEYS) {
				if (request.get(key).equals("1") || request.get(key).equals("0")) {
					settings.put(key, String.valueOf(request.get(key).equals("1")));
				}
			}
			if (!request.get("Language").isEmpty()) {
				settings.put("Language", request.get("Language"));
			}
			return StubServer.ok("");
		});
		server.on("GetCmsValue", request -> "1".equals(request.get("tag"))
				? StubServer.ok(new JSONObject().put("Value", Catalog.data("privacy.html"))) : StubServer.fail("No such page."));
	}
}
