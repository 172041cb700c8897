/*
 * Melltoo backend stand-in (see StubServer): profiles, follows and blocks (GetFollowerListByUserId, GetProfileListByUserId, FollowByUser, UpdateUserProfileData, GetAllBlockUsers, UserBlockUnblock).
 */
package com.ta.melltoo.stub;

public class Profiles {

	void register(StubServer server) {
	}
}
