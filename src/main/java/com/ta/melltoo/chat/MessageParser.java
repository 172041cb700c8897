/*
 * Turns a JSON chat payload into a MessageBean through the static ChangeMsg, so callers need no
 * parser instance.
 */
package com.ta.melltoo.chat;

import android.content.Context;

import org.json.JSONObject;

	public class MessageParser {
		public Context ctx;
		
		public MessageParser(Context ctx){
			this.ctx=ctx;
			
		}
		
		
		/**
		 * Returns null rather than throwing when the text is not valid JSON or lacks any of the
		 * four keys, since JSONObject.getString throws on a missing key; callers must null-check.
		 */
		public static MessageBean ChangeMsg(String message) {
			MessageBean mb = new MessageBean();
			try {

				JSONObject jsonObj = new JSONObject(message);
				String userid = jsonObj.getString("UserIdfrom");
				String adminid = jsonObj.getString("UserIdto");
				String msg = jsonObj.getString("Message");
				String tag = jsonObj.getString("Tag");
				mb.setmSender(userid);
				mb.setmReciver(adminid);
				mb.setmMessage(msg);
				mb.setmTag(tag);
			} catch (Exception e) {
				mb = null;
				return mb;
			}
			return mb;
		}
}
