/*
 * Melltoo backend stand-in (see StubServer): selling: new and edited posts (SaveItem), their files, MarkSold, DeletePost, DeleteFilefromserver, and the currencies (GetCurrencyList).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Selling {

	/** Keys of SaveItem's formstring the post keeps as they come. */
	private static final String[] FORM = { "ProductName", "Description", "DescriptionCategoryNames", "CategoryID",
			"SubCategoryID", "SecSubCateID", "ListingPrice", "CurrencyId", "CurrencyName", "CurrencySymbol",
			"PostLocation", "activeimage" };

	private StubServer mServer;

	void register(StubServer server) {
		mServer = server;
		server.on("GetCurrencyList", request -> new JSONArray(Catalog.data("currencies.json")).toString());
		server.on("SaveItem", request -> {
			Map<String, byte[]> parts = StubServer.parts(request);
			JSONObject form = new JSONObject(new String(parts.get("formstring"), StandardCharsets.UTF_8));
			String userId = form.optString("UserID");
			if (!mServer.mAccounts.mUsers.containsKey(userId)) {
				return StubServer.fail("Please sign in to sell.");
			}
			JSONObject post = mServer.mPosts.post(form.optString("PostID"));
			if (form.optString("PostID").isEmpty()) {
				post = mServer.mPosts.add(new JSONObject().put("SellerId", userId));
			} else if (post == null || !post.getString("SellerId").equals(userId)) {
				return StubServer.fail("This post can't be edited.");
			}
			for (String key : FORM) {
				if (form.has(key)) {
					post.put(key, form.getString(key));
				}
			}
			for (String key : new String[] { "PostLatitude", "PostLongitude" }) {
				post.put(key, form.optString(key).isEmpty() ? "0" : form.getString(key));
			}
			names(post);
			for (Map.Entry<String, byte[]> part : parts.entrySet()) {
				if (part.getKey().matches("imageview[1-4]|video")) {
					String slot = part.getKey().equals("video") ? "Video" : part.getKey();
					String name = "post" + post.getString("PostId") + "-" + mServer.mPosts.tick()
							+ (slot.equals("Video") ? ".mp4" : ".jpg");
					post.put(slot, mServer.store(name, part.getValue()));
				}
			}
			post.put("UpdateDate", StubServer.date());
			return StubServer.ok(mServer.mPosts.render(post, userId));
		});
		server.on("DeleteFilefromserver", request -> {
			String name = request.get("Imagename");
			for (JSONObject post : mServer.mPosts.mPosts) {
				for (String slot : new String[] { "imageview1", "imageview2", "imageview3", "imageview4", "Video" }) {
					if (!name.isEmpty() && post.getString(slot).endsWith(StubServer.FILES + name)) {
						mServer.mFiles.remove(name);
						post.put(slot, "");
						if (slot.equals("Video")) {
							mServer.mFiles.remove(post.getString("imageview4").replaceAll(".*/", ""));
							post.put("imageview4", "");
						}
						// the images keep their order in slots 1..3 without gaps, as the edit screen lists them
						List<String> images = new ArrayList<String>();
						for (int i = 1; i <= 3; i++) {
							if (!post.getString("imageview" + i).isEmpty()) {
								images.add(post.getString("imageview" + i));
							}
						}
						for (int i = 1; i <= 3; i++) {
							post.put("imageview" + i, i <= images.size() ? images.get(i - 1) : "");
						}
						return StubServer.envelope(true, "The file has been deleted.", "");
					}
				}
			}
			return StubServer.fail("File not found.");
		});
		server.on("MarkSold", request -> {
			JSONObject post = own(request);
			if (post == null) {
				return StubServer.fail("Post not found.");
			}
			post.put("Status", "true").put("UpdateDate", StubServer.date());
			return StubServer.envelope(true, "The post is marked as sold.", "");
		});
		server.on("DeletePost", request -> {
			JSONObject post = own(request);
			if (post == null) {
				return StubServer.fail("Post not found.");
			}
			mServer.mPosts.mPosts.remove(post);
			return StubServer.envelope(true, "The post has been deleted.", "");
		});
	}

	/** The request's post (PostId) if the request's user (UserID) sells it, else null. */
	private JSONObject own(StubServer.Request request) throws Exception {
		JSONObject post = mServer.mPosts.post(request.get("PostId"));
		return post != null && post.getString("SellerId").equals(request.get("UserID")) ? post : null;
	}

	/** Sets the post's category, subcategory and second subcategory names from their ids. */
	private static void names(JSONObject post) throws Exception {
		post.put("CategoryName", "").put("SubCategoryName", "").put("SecSubCateName", "");
		JSONArray categories = new JSONArray(Catalog.data("categories.json"));
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			if (category.getString("CategoryID").equals(post.getString("CategoryID"))) {
				post.put("CategoryName", category.getString("CategoryName"));
				JSONArray subs = category.optJSONArray("SubCategories");
				for (int j = 0; subs != null && j < subs.length(); j++) {
					JSONObject sub = subs.getJSONObject(j);
					if (sub.getString("SubCategoryID").equals(post.getString("SubCategoryID"))) {
						post.put("SubCategoryName", sub.getString("SubCategoryName"));
						JSONArray secs = sub.optJSONArray("SecSubCategories");
						for (int k = 0; secs != null && k < secs.length(); k++) {
							if (secs.getJSONObject(k).getString("SecondSubCategoryid").equals(post.getString("SecSubCateID"))) {
								post.put("SecSubCateName", secs.getJSONObject(k).getString("SecondSubCateName"));
							}
						}
					}
				}
			}
		}
	}
}
