/*
 * Melltoo backend stand-in (see StubServer): profiles, follows and blocks (GetFollowerListByUserId, GetProfileListByUserId, FollowByUser, UpdateUserProfileData, GetAllBlockUsers, UserBlockUnblock).
 */
package com.ta.melltoo.stub;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Profiles {

	/** Blocks, as "<blocker's UserID>:<blocked UserID>". */
	public final Set<String> mBlocks = ConcurrentHashMap.newKeySet();

	void register(StubServer server) {
		server.on("UserBlockUnblock", request -> {
			String block = request.get("UserIdFrom") + ":" + request.get("UserIdTo");
			if ("1".equals(request.get("Tag"))) {
				mBlocks.add(block);
			} else {
				mBlocks.remove(block);
			}
			return StubServer.ok("");
		});
	}
}
