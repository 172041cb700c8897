// Stand-in for the Facebook Android SDK 3.x (com.facebook.model.GraphUser): a Graph user read from
// its JSON object (the real SDK makes it an interface over the same JSON).
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphUser {

	private final JSONObject mJson;

	public GraphUser(JSONObject json) {
		mJson = json;
	}

	public String getId() {
		return mJson.optString("id", null);
	}

	public String getUsername() {
		return mJson.optString("username", null);
	}

	public String getFirstName() {
		return mJson.optString("first_name", null);
	}

	public String getLastName() {
		return mJson.optString("last_name", null);
	}

	public String getBirthday() {
		return mJson.optString("birthday", null);
	}

	public GraphPlace getLocation() {
		return mJson.has("location") ? new GraphPlace() : null;
	}

	public Object getProperty(String propertyName) {
		return mJson.opt(propertyName);
	}

	/**
	 * A copy: changes to it don't reach the JSON, unlike the SDK's asMap.
	 */
	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = mJson.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, mJson.opt(key));
		}
		return map;
	}

	public JSONObject getInnerJSONObject() {
		return mJson;
	}
}
