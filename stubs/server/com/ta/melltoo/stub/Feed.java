/*
 * Melltoo backend stand-in (see StubServer): the activity feed (what happened to each user),
 * its read flags, user and tag search, and the pushes.
 *
 * A push goes through the GCM stand-in (GCMRegistrar.send, the GCM cloud) to every device
 * registered for the user (Devices): extra "payload" =
 * {"aps":{"alert":<text>,"Tag":"<tag>|<userIdFrom>|<productId>"}}.
 */
package com.ta.melltoo.stub;

import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Feed {

	/** Feed items, oldest first: the keys of the app's MellTooFragmentActivityBean, and ToUserID. */
	public final List<JSONObject> mItems = new CopyOnWriteArrayList<JSONObject>();
	private StubServer mServer;

	void register(StubServer server) {
		mServer = server;
		// newest first; chats, likes and follows, reviews also apart
		server.on("GetActivityByUserId", request -> {
			JSONArray all = new JSONArray(), chats = new JSONArray(), likesAndFollows = new JSONArray(), reviews = new JSONArray();
			int unread = 0;
			for (int i = mItems.size() - 1; i >= 0; i--) {
				JSONObject item = mItems.get(i);
				if (!item.getString("ToUserID").equals(request.get("UserID"))) {
					continue;
				}
				String tag = item.getString("Tag");
				all.put(item);
				if (tag.equals("1")) {
					chats.put(item);
				} else if (tag.equals("2")) {
					reviews.put(item);
				} else if (tag.equals("3") || tag.equals("4")) {
					likesAndFollows.put(item);
				}
				unread += item.getString("IsRead").equals("false") ? 1 : 0;
			}
			return StubServer.ok(new JSONObject().put("TotalUnread", String.valueOf(unread)).put("AllActivityList", all)
					.put("ChatsList", chats).put("LikeandFollowList", likesAndFollows).put("ReviewsList", reviews));
		});
		server.on("UpdateIsreadTagInActivity", request -> {
			for (JSONObject item : mItems) {
				if (item.getString("Activityid").equals(request.get("Activityid"))) {
					item.put("IsRead", "true");
					return StubServer.ok("1");
				}
			}
			return StubServer.fail("This activity is no longer available.");
		});
		server.on("UpdateIsreadTagInActivityByuser", request -> {
			for (JSONObject item : mItems) {
				if (item.getString("ToUserID").equals(request.get("UserID"))) {
					item.put("IsRead", "true");
				}
			}
			return StubServer.ok("");
		});
		// "#word": posts whose name or description holds the word; a plain word: users whose name holds it
		server.on("SearchUsernameandpost", request -> {
			String word = request.get("word").toLowerCase(Locale.ENGLISH);
			JSONArray found = new JSONArray();
			if (word.startsWith("#")) {
				for (JSONObject post : mServer.mPosts.mPosts) {
					if ((post.getString("ProductName") + " " + post.getString("Description")).toLowerCase(Locale.ENGLISH)
							.contains(word.substring(1))) {
						found.put(new JSONObject().put("id", post.getString("PostId")).put("Name", post.getString("ProductName"))
								.put("desc", post.getString("ListingPrice") + " " + post.getString("CurrencySymbol"))
								.put("ImageUrl", post.getString("imageview1")));
					}
				}
			} else {
				for (JSONObject user : mServer.mAccounts.mUsers.values()) {
					if ((user.optString("UserName") + " " + user.optString("UserFName") + " " + user.optString("UserLName"))
							.toLowerCase(Locale.ENGLISH).contains(word)) {
						found.put(new JSONObject().put("id", user.getString("UserID")).put("Name", user.optString("UserName"))
								.put("desc", user.optString("Location")).put("ImageUrl", user.optString("ImgUrl")));
					}
				}
			}
			return StubServer.ok(found);
		});
	}

	/**
	 * Records what happened to a user: Tag "1" chat, "2" review, "3"/"5" post, "4" follow; fromUserId
	 * is the other user, imgUrl the other user's picture (tags 1, 4) or the post's (2, 3, 5). The
	 * user's devices get it as a push.
	 */
	public void record(String toUserId, String tag, String fromUserId, String postId, String reviewId, String message,
			String imgUrl) throws Exception {
		mItems.add(new JSONObject().put("ToUserID", toUserId).put("Activityid", String.valueOf(mItems.size() + 1))
				.put("Tag", tag).put("UserID", fromUserId).put("PostId", postId).put("ReviewId", reviewId)
				.put("Message", message).put("ImgUrl", imgUrl).put("IsRead", "false"));
		push(toUserId, tag + "|" + fromUserId + "|" + postId, message, tag.equals("1") ? "PushNotificationChatAllMessage"
				: tag.equals("4") ? "PushNewfollowers" : tag.matches("[235]") ? "PushActivityonlisteditems" : "PushFlashdeals");
	}

	/** Pushes the alert to the user's devices, unless the user has turned that setting (Settings) off. */
	public void push(String toUserId, String tag, String alert, String setting) throws Exception {
		if (!mServer.mSettings.on(toUserId, setting)) {
			return;
		}
		Bundle extras = new Bundle();
		extras.putString("payload", new JSONObject().put("aps", new JSONObject().put("alert", alert).put("Tag", tag)).toString());
		for (Map.Entry<String, String> device : mServer.mDevices.mUserByToken.entrySet()) {
			if (device.getValue().equals(toUserId)) {
				GCMRegistrar.send(device.getKey(), extras);
			}
		}
	}
}
