/*
 * Melltoo backend stand-in (see StubServer): profiles, follows and blocks (GetFollowerListByUserId, GetProfileListByUserId, FollowByUser, UpdateUserProfileData, GetAllBlockUsers, UserBlockUnblock).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class Profiles {

	/** Follows, oldest first: From (the follower), To (the followed), Timestamp (the cursor). */
	public final List<JSONObject> mFollows = new CopyOnWriteArrayList<JSONObject>();
	/** Blocks, as "blocker:blocked" (user ids). */
	public final Set<String> mBlocks = new CopyOnWriteArraySet<String>();
	private StubServer mServer;

	/** Whether the blocker has blocked the other user. */
	public boolean blocked(String blockerId, String blockedId) {
		return mBlocks.contains(blockerId + ":" + blockedId);
	}

	boolean follows(String fromId, String toId) {
		return follow(fromId, toId) != null;
	}

	private JSONObject follow(String fromId, String toId) {
		for (JSONObject follow : mFollows) {
			if (follow.optString("From").equals(fromId) && follow.optString("To").equals(toId)) {
				return follow;
			}
		}
		return null;
	}

	void register(StubServer server) {
		mServer = server;
		server.on("GetFollowerListByUserId", request -> {
			String userId = request.get("UserID"), tag = request.get("Tag");
			if (!mServer.mAccounts.mUsers.containsKey(userId)) {
				return StubServer.fail("No such user.");
			}
			List<JSONObject> followers = new ArrayList<JSONObject>();
			for (JSONObject follow : mFollows) {
				if (follow.getString("To").equals(userId)) {
					JSONObject user = mServer.mAccounts.user(follow.getString("From"));
					followers.add(new JSONObject().put("UserName", user.optString("UserName"))
							.put("ProfilePic", user.optString("ImgUrl")).put("Location", user.optString("Location"))
							.put("IsMutual", String.valueOf(follows(userId, follow.getString("From"))))
							.put("FollowStatus", "true").put("UserId", follow.getString("From"))
							.put("Timestamp", follow.getString("Timestamp")));
				}
			}
			return StubServer.ok(new JSONObject().put("NumberOfFollower", String.valueOf(followers.size()))
					.put("Reviewlist", tag.matches("1?") ? page(reviews(userId), "TimeStamp", request) : new JSONArray())
					.put("Likelist", tag.matches("2?") ? page(posts(userId, true), "TimeStamp", request) : new JSONArray())
					.put("Listinglist", tag.matches("3?") ? page(posts(userId, false), "TimeStamp", request) : new JSONArray())
					.put("FollowersList", tag.matches("4?") ? page(followers, "Timestamp", request) : new JSONArray()));
		});
		server.on("GetProfileListByUserId", request -> {
			String userId = request.get("UserID"), tag = request.get("Tag");
			JSONObject user = mServer.mAccounts.mUsers.get(userId);
			if (user == null) {
				return StubServer.fail("No such user.");
			}
			int followers = 0;
			for (JSONObject follow : mFollows) {
				followers += follow.getString("To").equals(userId) ? 1 : 0;
			}
			return StubServer.ok(new JSONObject().put("UserName", user.getString("UserName"))
					.put("Location", user.optString("Location")).put("ProfilePic", user.optString("ImgUrl"))
					.put("IsFollowing", String.valueOf(follows(request.get("LoginUserID"), userId)))
					.put("NumberOfFollower", String.valueOf(followers))
					.put("Listinglist", tag.matches("1?") ? page(posts(userId, false), "TimeStamp", request) : new JSONArray())
					.put("Reviewlist", tag.matches("2?") ? page(reviews(userId), "TimeStamp", request) : new JSONArray()));
		});
		server.on("FollowByUser", request -> {
			String from = request.get("UseridFrom"), to = request.get("UseridTo");
			if (!mServer.mAccounts.mUsers.containsKey(from) || !mServer.mAccounts.mUsers.containsKey(to)) {
				return StubServer.fail("No such user.");
			}
			if (from.equals(to)) {
				return StubServer.fail("You cannot follow yourself.");
			}
			if ("0".equals(request.get("Isfollowing"))) {
				mFollows.remove(follow(from, to));
			} else if (!follows(from, to)) {
				mFollows.add(new JSONObject().put("From", from).put("To", to).put("Timestamp", mServer.mPosts.tick()));
				JSONObject follower = mServer.mAccounts.user(from);
				mServer.mFeed.record(to, "4", from, "", "", follower.getString("UserName") + " started following you.",
						follower.optString("ImgUrl"));
			}
			return StubServer.ok("");
		});
		server.on("UpdateUserProfileData", request -> {
			JSONObject user = mServer.mAccounts.mUsers.get(request.get("UserID"));
			if (user == null) {
				return StubServer.fail("No such user.");
			}
			JSONObject other = mServer.mAccounts.find("Email", request.get("Email"));
			if (other != null && other != user) {
				return StubServer.fail("This e-mail is already registered.");
			}
			user.put("UserFName", request.get("FirstName")).put("UserLName", request.get("LastName"))
					.put("UserName", (request.get("FirstName") + " " + request.get("LastName")).trim())
					.put("Email", request.get("Email")).put("ContactNo", request.get("phone"))
					.put("Location", request.get("Location")).put("Latitude", request.get("Latitude"))
					.put("Longitude", request.get("Longitude"));
			if (!request.get("newpassword").isEmpty()) {
				user.put("PWD", request.get("newpassword"));
			}
			return StubServer.ok(mServer.mAccounts.profile(user));
		});
		server.on("GetAllBlockUsers", request -> {
			JSONArray result = new JSONArray();
			for (String block : mBlocks) {
				if (block.startsWith(request.get("UserId") + ":")) {
					JSONObject user = mServer.mAccounts.user(block.substring(block.indexOf(':') + 1));
					result.put(new JSONObject().put("UserId", user.getString("UserID")).put("Username", user.getString("UserName"))
							.put("IsBlock", "true").put("BlockId", block).put("ProfilePic", user.optString("ImgUrl"))
							.put("Place", user.optString("Location")));
				}
			}
			return StubServer.ok(result);
		});
		server.on("UserBlockUnblock", request -> {
			String from = request.get("UserIdFrom"), to = request.get("UserIdTo");
			if (!mServer.mAccounts.mUsers.containsKey(from) || !mServer.mAccounts.mUsers.containsKey(to)) {
				return StubServer.fail("No such user.");
			}
			if (from.equals(to)) {
				return StubServer.fail("You cannot block yourself.");
			}
			if ("1".equals(request.get("Tag"))) {
				mBlocks.add(from + ":" + to);
			} else {
				mBlocks.remove(from + ":" + to);
			}
			return StubServer.ok("");
		});
	}

	/** The user's listings, or the posts the user likes, as the profile lists show them. */
	private List<JSONObject> posts(String userId, boolean liked) throws Exception {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : mServer.mPosts.mPosts) {
			boolean likes = false;
			for (int i = 0; i < post.getJSONArray("LikeUsers").length(); i++) {
				likes |= post.getJSONArray("LikeUsers").getJSONObject(i).getString("UserID").equals(userId);
			}
			if (liked ? likes : post.getString("SellerId").equals(userId)) {
				posts.add(new JSONObject().put("PostId", post.getString("PostId")).put("PostName", post.getString("ProductName"))
						.put("PostImage", image(post))
						.put("Price", post.getString("ListingPrice") + " " + post.getString("CurrencySymbol"))
						.put("LikeDate", post.getString("CreateDate")).put("TimeStamp", post.getString("Timestamp")));
			}
		}
		return posts;
	}

	/** The reviews the user wrote; a review's ReviewId is its cursor. */
	private List<JSONObject> reviews(String userId) throws Exception {
		List<JSONObject> reviews = new ArrayList<JSONObject>();
		for (JSONObject post : mServer.mPosts.mPosts) {
			JSONArray all = post.getJSONArray("Reviews");
			for (int i = 0; i < all.length(); i++) {
				JSONObject review = all.getJSONObject(i);
				if (review.getString("UserID").equals(userId)) {
					reviews.add(new JSONObject().put("PostId", post.getString("PostId")).put("Review", review.getString("Review"))
							.put("ReviewDate", review.getString("ReviewDate")).put("TimeStamp", review.getString("ReviewId"))
							.put("PostImage", image(post)).put("ReviewId", review.getString("ReviewId")));
				}
			}
		}
		return reviews;
	}

	private static String image(JSONObject post) {
		String image = post.optString("imageview" + post.optString("activeimage"));
		return image.isEmpty() ? post.optString("imageview4") : image;
	}

	/** Newest first by the cursor key; "DOWN" with a cursor continues after that item. */
	private static JSONArray page(List<JSONObject> items, String key, StubServer.Request request) {
		String cursor = request.get(request.mJson.has("TimeStamp") ? "TimeStamp" : "Timestamp");
		boolean more = !cursor.isEmpty() && "DOWN".equals(request.get("OrderBy"));
		items.sort((a, b) -> Long.compare(Long.parseLong(b.optString(key)), Long.parseLong(a.optString(key))));
		JSONArray page = new JSONArray();
		for (JSONObject item : items) {
			if (page.length() < Posts.PAGE && (!more || Long.parseLong(item.optString(key)) < Long.parseLong(cursor))) {
				page.put(item);
			}
		}
		return page;
	}
}
