/*
 * Checks that the chat database keeps messages by the two partners and the post together. Messages
 * are inserted with the message helper, read back with fetchDbTable, marked read with
 * markAllMessageRead and removed with deleteRecords, and every query is keyed by both users and a
 * post id.
 */
package com.ta.melltoo.db;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MelltooDbHelperTest {

	/**
	 * Builds a text message with status "1" (unread) and a local timestamp string.
	 */
	private static MelltooDbBean message(int from, int to, String postId, String text, String local) {
		MelltooDbBean bean = new MelltooDbBean();
		bean.setmUserIdFrom(from);
		bean.setmUserIdTo(to);
		bean.setmPostId(postId);
		bean.setmMessageType("text");
		bean.setmDataValue(text);
		bean.setmTimeStampLocal(local);
		bean.setmChatStatus("1");
		return bean;
	}

	@Test
	public void keepsEachConversationByPartnersAndPost() {
		MelltooDbHelper db = new MelltooDbHelper(RuntimeEnvironment.getApplication()).open();
		db.insertInTable(message(1, 2, "7", "is it still for sale?", "100"));
		db.insertInTable(message(2, 1, "7", "yes", "101"));
		db.insertInTable(message(1, 3, "7", "other partner", "102"));
		db.insertInTable(message(1, 2, "8", "other post", "103"));

		// Both directions between users 1 and 2 on post 7 come back in insert order. The message
		// to partner 3 and the one on post 8 are left out.
		List<MelltooDbBean> chat = db.fetchDbTable(2, 1, "7");
		assertEquals(2, chat.size());
		assertEquals("is it still for sale?", chat.get(0).getmDataValue());
		assertEquals("yes", chat.get(1).getmDataValue());

		// Only the message from user 2 to user 1, "yes", becomes "2"; user 1's own message keeps
		// "1".
		db.markAllMessageRead("1", "2", "7");
		assertEquals("2", db.fetchDbTable(2, 1, "7").get(1).getmChatStatus());
		assertEquals("1", db.fetchDbTable(2, 1, "7").get(0).getmChatStatus());

		// Deleting post 7 removes both directions of it, and post 8 between the same users stays.
		db.deleteRecords(1, 2, "7");
		assertEquals(0, db.fetchDbTable(2, 1, "7").size());
		assertEquals(1, db.fetchDbTable(2, 1, "8").size());
		db.close();
	}
}
