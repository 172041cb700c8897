/*
 * Melltoo backend stand-in (see StubServer): the posts, and the lists of them the app browses.
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Posts {

	/** Posts a page holds (the PostLimit the server announces). */
	static final int PAGE = 10;

	/** Stored posts, oldest first: every key of the post object but those taken from the seller and the viewer. */
	public final List<JSONObject> mPosts = new CopyOnWriteArrayList<JSONObject>();
	private final AtomicInteger mNextId = new AtomicInteger();
	private final AtomicLong mClock = new AtomicLong(System.currentTimeMillis());
	private StubServer mServer;

	void register(StubServer server) {
		mServer = server;
		server.on("GetAllPostForcloneapplication", request -> page(request, post -> inCategory(post, request)));
		server.on("GetAllPost", request -> page(request,
				post -> inCategory(post, request) && matches(post, request.get("SearchText"))));
	}

	/** Keys of a stored post, with their defaults. */
	private static final String[] KEYS = { "ProductName", "", "Description", "", "SellerId", "", "CategoryID", "10",
			"CategoryName", "", "SubCategoryID", "", "SubCategoryName", "", "SecSubCateID", "", "SecSubCateName", "",
			"ListingPrice", "", "CurrencyId", "2", "CurrencySymbol", "SAR", "CurrencyName", "SaudiRiyal",
			"PostLocation", "", "PostLatitude", "0", "PostLongitude", "0", "imageview1", "", "imageview2", "",
			"imageview3", "", "imageview4", "", "thumbimageview1", "", "thumbimageview2", "", "thumbimageview3", "",
			"thumbimageview4", "", "activeimage", "1", "Video", "", "Status", "false", "ChatCount", "0",
			"DescriptionCategoryNames", "" };

	/** Stores a new post: the given keys, the others at their defaults; returns it. */
	public JSONObject add(JSONObject fields) throws Exception {
		JSONObject post = new JSONObject();
		for (int i = 0; i < KEYS.length; i += 2) {
			post.put(KEYS[i], fields.has(KEYS[i]) ? fields.getString(KEYS[i]) : KEYS[i + 1]);
		}
		post.put("PostId", String.valueOf(mNextId.incrementAndGet())).put("CreateDate", StubServer.date())
				.put("UpdateDate", StubServer.date()).put("Timestamp", tick())
				.put("LikeUsers", new JSONArray()).put("Reviews", new JSONArray());
		mPosts.add(post);
		return post;
	}

	/** A fresh, increasing Timestamp: the cursor the lists page by. */
	String tick() {
		return String.valueOf(mClock.incrementAndGet());
	}

	JSONObject post(String postId) {
		for (JSONObject post : mPosts) {
			if (post.optString("PostId").equals(postId)) {
				return post;
			}
		}
		return null;
	}

	static boolean inCategory(JSONObject post, StubServer.Request request) {
		String sub = request.get("SubCategoryId"), secSub = request.get("SecSubCategoryId");
		return post.optString("CategoryID").equals(request.get("CategoryId"))
				&& (sub.isEmpty() || post.optString("SubCategoryID").equals(sub))
				&& (secSub.isEmpty() || post.optString("SecSubCateID").equals(secSub));
	}

	/** Every word of the text in the post's title or description (ignoring case). */
	static boolean matches(JSONObject post, String text) {
		String words = (post.optString("ProductName") + " " + post.optString("Description")).toLowerCase();
		for (String word : text.toLowerCase().trim().split("\\s+")) {
			if (!words.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** Newest first; "DOWN" with a Timestamp continues after that post. */
	String page(StubServer.Request request, Predicate<JSONObject> filter) throws Exception {
		String cursor = request.get("Timestamp");
		boolean more = !cursor.isEmpty() && !"UP".equals(request.get("OrderBy"));
		JSONArray result = new JSONArray();
		List<JSONObject> newestFirst = new ArrayList<JSONObject>(mPosts);
		java.util.Collections.reverse(newestFirst);
		for (Iterator<JSONObject> it = newestFirst.iterator(); it.hasNext() && result.length() < PAGE;) {
			JSONObject post = it.next();
			if (filter.test(post) && (!more || Long.parseLong(post.getString("Timestamp")) < Long.parseLong(cursor))) {
				result.put(render(post, request.get("UserID")).put("RecordNumber", String.valueOf(result.length() + 1)));
			}
		}
		return result.length() == 0 ? StubServer.fail("Post not found.") : StubServer.ok(result);
	}

	/** The post object as the viewer sees it. */
	JSONObject render(JSONObject post, String viewerId) throws Exception {
		JSONObject seller = mServer.mAccounts.user(post.getString("SellerId"));
		JSONObject shown = new JSONObject(post.toString());
		JSONArray likes = post.getJSONArray("LikeUsers");
		boolean liked = false;
		for (int i = 0; i < likes.length(); i++) {
			liked |= likes.getJSONObject(i).getString("UserID").equals(viewerId);
		}
		return shown.put("Username", seller.optString("UserName")).put("ImgUrl", seller.optString("ImgUrl"))
				.put("FirstName", seller.optString("UserFName")).put("LastName", seller.optString("UserLName"))
				.put("TotalLike", String.valueOf(likes.length()))
				.put("TotalComment", String.valueOf(post.getJSONArray("Reviews").length()))
				.put("LikeString", "").put("UserLikeOrNot", liked ? "1" : "0")
				.put("Isblock", "0").put("UserBlock", "0").put("UserBlockFromId", "")
				.put("PostLimit", String.valueOf(PAGE)).put("RecordNumber", "1");
	}
}
