/*
 * Melltoo backend stand-in (see StubServer): one post and what users do with it: GetPostById, likes (LikeUnlikeFeed), reviews (ReviewOnPost), reports (ReportOnpost).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Reactions {

	/** Abuse reports: {UserID, PostId, ReportDate}. */
	public final List<JSONObject> mReports = new CopyOnWriteArrayList<JSONObject>();
	private int mNextReview;

	void register(StubServer server) {
		Posts posts = server.mPosts;
		Accounts accounts = server.mAccounts;
		server.on("GetPostById", request -> {
			JSONObject post = posts.post(request.get("PostId"));
			return post == null ? StubServer.fail("This post is no longer available.")
					: StubServer.ok(new JSONArray().put(posts.render(post, request.get("UserID"))));
		});
		server.on("LikeUnlikeFeed", request -> {
			JSONObject post = posts.post(request.get("PostId"));
			String userId = request.get("UserID");
			if (post == null || !accounts.mUsers.containsKey(userId)) {
				return StubServer.fail(post == null ? "This post is no longer available." : "Please sign in first.");
			}
			synchronized (post) {
				JSONArray likes = post.getJSONArray("LikeUsers");
				int at = -1;
				for (int i = 0; i < likes.length(); i++) {
					at = likes.getJSONObject(i).getString("UserID").equals(userId) ? i : at;
				}
				if (request.get("Like").isEmpty() && at < 0) {
					likes.put(new JSONObject().put("UserID", userId));
					if (!userId.equals(post.getString("SellerId"))) {
						server.mFeed.record(post.getString("SellerId"), "3", userId, post.getString("PostId"), "",
								accounts.user(userId).optString("UserName") + " liked your post " + post.getString("ProductName") + ".",
								post.getString("imageview1"));
					}
				} else if (!request.get("Like").isEmpty() && at >= 0) {
					likes.remove(at);
				}
				return StubServer.ok(String.valueOf(likes.length()));
			}
		});
		server.on("ReviewOnPost", request -> {
			JSONObject post = posts.post(request.get("PostId"));
			JSONObject user = accounts.mUsers.get(request.get("UserID"));
			if (post == null || user == null) {
				return StubServer.fail(post == null ? "This post is no longer available." : "Please sign in first.");
			}
			if (request.get("Review").trim().isEmpty()) {
				return StubServer.fail("Please write a review.");
			}
			JSONObject review;
			synchronized (this) {
				review = new JSONObject().put("ReviewId", String.valueOf(++mNextReview)).put("UserID", user.getString("UserID"))
						.put("Username", user.optString("UserName")).put("ImgUrl", user.optString("ImgUrl"))
						.put("FirstName", user.optString("UserFName")).put("LastName", user.optString("UserLName"))
						.put("ReviewDate", StubServer.date()).put("Review", request.get("Review").trim());
				// newest first, as the app lists them
				JSONArray reviews = post.getJSONArray("Reviews"), sorted = new JSONArray().put(review);
				for (int i = 0; i < reviews.length(); i++) {
					sorted.put(reviews.get(i));
				}
				post.put("Reviews", sorted);
			}
			if (!user.getString("UserID").equals(post.getString("SellerId"))) {
				server.mFeed.record(post.getString("SellerId"), "2", user.getString("UserID"), post.getString("PostId"),
						review.getString("ReviewId"), user.optString("UserName") + " reviewed your post " + post.getString("ProductName") + ": " + review.getString("Review"),
						post.getString("imageview1"));
			}
			return StubServer.ok(review);
		});
		server.on("ReportOnpost", request -> {
			if (posts.post(request.get("PostId")) == null) {
				return StubServer.fail("This post is no longer available.");
			}
			mReports.add(new JSONObject().put("UserID", request.get("UserID")).put("PostId", request.get("PostId"))
					.put("ReportDate", StubServer.date()));
			return StubServer.ok("");
		});
	}
}
