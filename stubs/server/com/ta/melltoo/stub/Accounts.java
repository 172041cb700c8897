/*
 * Melltoo backend stand-in (see StubServer): the users — sign-up and sign-in by e-mail, Facebook
 * or Google+ (UserLogin), profile pictures (UpdateImage), ForgotPassword, LogOut and the terms.
 */
package com.ta.melltoo.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps users in memory and answers the account requests that register() binds on the server.
 * Sign-up and each kind of sign-in end the same way: the request's RegistrationId is bound to the
 * user's id in the server's device map, and profile() builds the answer. register() must run
 * before profile(), which reads the server's posts.
 */
public class Accounts {

	/** UserID → the user's record (the keys of UserLogin's Result, and PWD, FaceBookUserId, GoogleUserId). */
	public final Map<String, JSONObject> mUsers = new ConcurrentHashMap<String, JSONObject>();
	/**
	 * incrementAndGet runs before the value is used, so the first user signed up gets UserID "2"
	 * and the next gets "3".
	 */
	private final AtomicInteger mNextId = new AtomicInteger(1);
	private StubServer mServer;

	/**
	 * Unknown ids give a fresh empty object, not null, so callers read default values.
	 */
	JSONObject user(String userId) {
		JSONObject user = mUsers.get(userId);
		return user == null ? new JSONObject() : user;
	}

	/** The first user whose key holds the value (ignoring case), or null. */
	JSONObject find(String key, String value) {
		for (JSONObject user : mUsers.values()) {
			// An empty value never matches, so blank fields find nobody; "first" follows the map's
			// iteration order, not sign-up order.
			if (!value.isEmpty() && user.optString(key).equalsIgnoreCase(value)) {
				return user;
			}
		}
		return null;
	}

	void register(StubServer server) {
		mServer = server;
		server.on("UserLogin", request -> {
			JSONObject user;
			// Email is checked before UserName, so a request that clashes on both gets the e-mail
			// message.
			if ("true".equals(request.get("IsSignUp"))) {
				if (find("Email", request.get("Email")) != null) {
					return StubServer.fail("This e-mail is already registered.");
				}
				if (find("UserName", request.get("UserName")) != null) {
					return StubServer.fail("This user name is already taken.");
				}
				user = new JSONObject().put("UserID", String.valueOf(mNextId.incrementAndGet()))
						.put("UserName", request.get("UserName")).put("UserFName", request.get("FirstName"))
						.put("UserLName", request.get("LastName")).put("Email", request.get("Email"))
						.put("PWD", request.get("PWD")).put("ContactNo", request.get("ContactNo"))
						.put("ImgUrl", request.get("ProfilePic").trim()).put("JoinDate", StubServer.date())
						.put("FaceBookUserId", request.get("FaceBookUserId")).put("GoogleUserId", request.get("GoogleUserId"))
						.put("Location", request.get("Location")).put("Latitude", request.get("Latitude"))
						.put("Longitude", request.get("Longitude"));
				mUsers.put(user.getString("UserID"), user);
			} else if (!request.get("FaceBookUserId").isEmpty() || !request.get("GoogleUserId").isEmpty()) {
				// When both ids are sent, the Facebook id is looked up and the Google id is
				// ignored.
				user = request.get("FaceBookUserId").isEmpty() ? find("GoogleUserId", request.get("GoogleUserId"))
						: find("FaceBookUserId", request.get("FaceBookUserId"));
				if (user == null) {
					return StubServer.fail("This account is not registered yet.");
				}
			} else {
				// The UserName parameter is matched against Email, ignoring case; the password
				// must match exactly.
				user = find("Email", request.get("UserName"));
				if (user == null || !user.getString("PWD").equals(request.get("PWD"))) {
					return StubServer.fail("The e-mail or the password is wrong.");
				}
			}
			mServer.mDevices.mUserByToken.put(request.get("RegistrationId"), user.getString("UserID"));
			return StubServer.ok(profile(user));
		});
		server.on("UpdateImage", request -> {
			JSONObject user = mUsers.get(request.get("UserID"));
			if (user == null) {
				return StubServer.fail("No such user.");
			}
			user.put("ImgUrl", mServer.store("user" + user.getString("UserID") + "-" + mServer.mPosts.tick() + ".jpg",
					StubServer.upload(request)));
			return StubServer.ok(new JSONObject().put("ImgUrl", user.getString("ImgUrl")));
		});
		server.on("ForgotPassword", request -> find("Email", request.get("email")) == null
				? StubServer.fail("This e-mail is not registered.")
				: StubServer.envelope(true, "This e-mail is registered. (This server sends no mail.)", ""));
		server.on("LogOut", request -> {
			// Tokens are kept but unbound: afterwards every token of this user maps to the empty
			// string.
			mServer.mDevices.mUserByToken.replaceAll((token, userId) -> userId.equals(request.get("UserId")) ? "" : userId);
			return StubServer.ok("");
		});
		server.on("GetTermandconditions", request -> StubServer.ok(new JSONObject().put("metter", Catalog.data("terms.html"))));
	}

	/** The user as UserLogin answers it. */
	JSONObject profile(JSONObject user) throws Exception {
		int posts = 0;
		for (JSONObject post : mServer.mPosts.mPosts) {
			posts += post.getString("SellerId").equals(user.getString("UserID")) ? 1 : 0;
		}
		// Parsing a copy of the record keeps PWD in the stored user while the answer drops it;
		// NoOfPost is a string, e.g. "2" for two posts.
		JSONObject profile = new JSONObject(user.toString()).put("NoOfPost", String.valueOf(posts));
		profile.remove("PWD");
		return profile;
	}
}
