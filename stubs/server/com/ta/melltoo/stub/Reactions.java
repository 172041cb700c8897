/*
 * Melltoo backend stand-in (see StubServer): one post and what users do with it: GetPostById, likes (LikeUnlikeFeed), reviews (ReviewOnPost), reports (ReportOnpost).
 */
package com.ta.melltoo.stub;

public class Reactions {

	void register(StubServer server) {
	}
}
