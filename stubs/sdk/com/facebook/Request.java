// Stand-in for the Facebook Android SDK 3.x (com.facebook): the "me" request answers, on the main
// looper, with the user described by the system properties facebook.user.<key> for the Graph keys
// id, username, first_name, last_name, birthday (MM/DD/YYYY), gender, email, and
// facebook.user.location / .hometown / .work (position name) / .education (school name).
// Unset properties are left out of the user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final JSONObject me = new JSONObject();
		try {
			for (String key : new String[] { "id", "username", "first_name", "last_name", "birthday", "gender", "email" }) {
				me.putOpt(key, System.getProperty("facebook.user." + key));
			}
			me.putOpt("location", named("location"));
			me.putOpt("hometown", named("hometown"));
			JSONObject position = named("work"), school = named("education");
			if (position != null) {
				me.put("work", new JSONArray().put(new JSONObject().put("position", position)));
			}
			if (school != null) {
				me.put("education", new JSONArray().put(new JSONObject().put("school", school)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphUser(me), new Response()));
	}

	/** A Graph object {"name": value} for the property facebook.user.<key>, or null. */
	private static JSONObject named(String key) throws JSONException {
		String name = System.getProperty("facebook.user." + key);
		return name == null ? null : new JSONObject().put("name", name);
	}
}
