/*
 * Melltoo backend stand-in (see StubServer): the chat: the WebSocket chat endpoint, Fetchchatdetailforpush, DeleteChatforHistory.
 */
package com.ta.melltoo.stub;

public class Chat {

	void register(StubServer server) {
	}
}
