/*
 * Stand-in for the Melltoo backend: the devices the app registers for push (SaveApplication).
 */
package com.ta.melltoo.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Devices {

	/** Push registration id → user id ("" while signed out). */
	public final Map<String, String> mUserByToken = new ConcurrentHashMap<String, String>();

	void register(StubServer server) {
		server.on("SaveApplication", request -> {
			mUserByToken.put(request.get("deviceToken"), request.get("userId"));
			return StubServer.ok("");
		});
	}
}
