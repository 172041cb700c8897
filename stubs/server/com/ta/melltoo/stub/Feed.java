/*
 * Melltoo backend stand-in (see StubServer): the activity feed (what happened to each user),
 * its read flags, user and tag search, and the pushes.
 */
package com.ta.melltoo.stub;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Feed {

	/** Feed items, oldest first: the keys of the app's MellTooFragmentActivityBean, and ToUserID. */
	public final List<JSONObject> mItems = new CopyOnWriteArrayList<JSONObject>();

	void register(StubServer server) {
	}

	/**
	 * Records what happened to a user: Tag "1" chat, "2" review, "3"/"5" post, "4" follow; fromUserId
	 * is the other user, imgUrl the other user's picture (tags 1, 4) or the post's (2, 3, 5).
	 */
	public void record(String toUserId, String tag, String fromUserId, String postId, String reviewId, String message,
			String imgUrl) throws Exception {
		mItems.add(new JSONObject().put("ToUserID", toUserId).put("Activityid", String.valueOf(mItems.size() + 1))
				.put("Tag", tag).put("UserID", fromUserId).put("PostId", postId).put("ReviewId", reviewId)
				.put("Message", message).put("ImgUrl", imgUrl).put("IsRead", "false"));
	}
}
