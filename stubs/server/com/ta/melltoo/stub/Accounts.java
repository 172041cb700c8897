/*
 * Melltoo backend stand-in (see StubServer): the users.
 */
package com.ta.melltoo.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	/** UserID → the user's record (the keys of UserLogin's Result, and PWD). */
	public final Map<String, JSONObject> mUsers = new ConcurrentHashMap<String, JSONObject>();

	JSONObject user(String userId) {
		JSONObject user = mUsers.get(userId);
		return user == null ? new JSONObject() : user;
	}

	void register(StubServer server) {
	}
}
