/*
 * Melltoo backend stand-in (see StubServer): the chat: the WebSocket chat endpoint, Fetchchatdetailforpush, DeleteChatforHistory.
 *
 * The socket (ws://host:<port + 3>/api/AdminChat/Get?userid=<id>) carries binary user-to-user
 * messages (a 52-byte header), "#OnlineAcknowledgeMent:<userid>:<postid>" text
 * frames, and the admin chat's JSON text frames (the admin is user "1"). It binds its port once a
 * JVM (again after a test took it down) and works on the chat of the server's latest reset.
 */
package com.ta.melltoo.stub;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class Chat {

	/** Messages a history page holds. */
	static final int PAGE = 10;

	private static Socket sSocket;
	private static volatile Chat sChat;

	/** Stored messages, oldest first: the keys of a chathistory item, and PostId and DeletedBy (",<userid>,..."). */
	public final List<JSONObject> mMessages = new CopyOnWriteArrayList<JSONObject>();
	/** UserID → its open connection. */
	public final Map<String, WebSocket> mConnections = new ConcurrentHashMap<String, WebSocket>();
	/** UserID → the post whose chat the user has open (its last #OnlineAcknowledgeMent). */
	private final Map<String, String> mOpenPost = new ConcurrentHashMap<String, String>();
	private final AtomicLong mClock = new AtomicLong(System.currentTimeMillis());
	private StubServer mServer;
	/** A test's wait (ms) before the socket answers a connection's handshake: a slow network. */
	public volatile long mHandshakeDelay;

	void register(StubServer server) {
		mServer = server;
		sChat = this;
		synchronized (Chat.class) {
			if (sSocket == null) {
				sSocket = new Socket(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.mPort + 3));
				sSocket.setReuseAddr(true);
				sSocket.start();
				try {
					sSocket.mStarted.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		server.on("Fetchchatdetailforpush", request -> {
			String me = request.get("LoginUserid"), other = request.get("UseridFrom");
			long before = "1".equals(request.get("ishistory")) ? Long.parseLong(request.get("Timestamp")) : Long.MAX_VALUE;
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject message : mMessages) {
				if (between(message, me, other, request.get("Productid")) && !message.getString("DeletedBy").contains("," + me + ",")
						&& Long.parseLong(message.getString("timestamp")) < before) {
					page.add(message);
				}
			}
			JSONObject user = mServer.mAccounts.user(other);
			boolean blocked = mServer.mProfiles.blocked(other, me), blocking = mServer.mProfiles.blocked(me, other);
			return StubServer.ok(new JSONObject().put("FirstName", user.optString("UserFName"))
					.put("LastName", user.optString("UserLName")).put("ProfilePic", user.optString("ImgUrl"))
					.put("chathistory", new JSONArray(page.subList(Math.max(0, page.size() - PAGE), page.size())))
					.put("UserBlockFromId", blocked ? other : blocking ? me : "").put("UserBlock", String.valueOf(blocking)));
		});
		// hides the conversation up to Timestamp ("0": all of it) for the one who deletes it
		server.on("DeleteChatforHistory", request -> {
			String me = request.get("UseridFrom");
			long upTo = Long.parseLong(request.get("Timestamp").isEmpty() ? "0" : request.get("Timestamp"));
			for (JSONObject message : mMessages) {
				if (between(message, me, request.get("UseridTo"), request.get("PostID"))
						&& (upTo <= 0 || Long.parseLong(message.getString("timestamp")) <= upTo)) {
					message.put("DeletedBy", message.getString("DeletedBy") + me + ",");
				}
			}
			return StubServer.ok("");
		});
	}

	/** For a test: the socket stops (connecting fails, as to an unreachable server), or listens again. */
	public void down(boolean down) throws Exception {
		if (!down) {
			register(mServer);
			return;
		}
		synchronized (Chat.class) {
			sSocket.stop();
			sSocket = null;
		}
	}

	private static boolean between(JSONObject message, String one, String other, String postId) {
		String from = message.optString("useridfrom"), to = message.optString("useridto");
		return message.optString("PostId").equals(postId)
				&& (from.equals(one) && to.equals(other) || from.equals(other) && to.equals(one));
	}

	/** A binary message: stored, sent on with the server time, the sender getting its receipt. */
	void message(byte[] frame) throws Exception {
		String from = String.valueOf(number(frame, 0, 4)), to = String.valueOf(number(frame, 4, 4));
		String postId = String.valueOf(number(frame, 12, 4));
		long type = number(frame, 8, 4);
		if (mServer.mProfiles.blocked(to, from) || mServer.mProfiles.blocked(from, to)) {
			return;
		}
		long time = mClock.incrementAndGet();
		byte[] payload = Arrays.copyOfRange(frame, 52, frame.length);
		String data = type == 3 ? mServer.store("chat" + time + ".jpg", payload) : new String(payload, StandardCharsets.UTF_8);
		WebSocket recipient = mConnections.get(to);
		String status = recipient == null || !postId.equals(mOpenPost.get(to)) ? "1" : "2";
		mMessages.add(new JSONObject().put("chattype", "0").put("messagetype", String.valueOf(type))
				.put("messagetime", StubServer.date()).put("data", data).put("useridto", to).put("useridfrom", from)
				.put("timestamp", String.valueOf(time)).put("useridfromtimestamp", String.valueOf(number(frame, 32, 8)))
				.put("AcknowledementStatus", status).put("PostId", postId).put("DeletedBy", ","));
		byte[] sent = frame.clone();
		ByteBuffer.wrap(sent, 44, 8).order(ByteOrder.LITTLE_ENDIAN).putLong(time);
		if (recipient != null) {
			recipient.send(sent);
		} else {
			mServer.mFeed.record(to, "1", from, postId, "", type == 1 ? data : type == 2 ? new JSONObject(data).optString("locationtext")
					: "Photo", mServer.mAccounts.user(from).optString("ImgUrl"));
		}
		WebSocket sender = mConnections.get(from);
		if (sender != null) {
			byte[] receipt = Arrays.copyOf(sent, 52);
			ByteBuffer.wrap(receipt, 40, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(Integer.parseInt(status));
			sender.send(receipt);
		}
	}

	/** "#OnlineAcknowledgeMent:<userid>:<postid>": the user reads that post's chat; its partners there learn it. */
	void acknowledge(String text) throws Exception {
		String[] token = text.split(":");
		mOpenPost.put(token[1], token[2]);
		Set<String> partners = new HashSet<String>();
		for (JSONObject message : mMessages) {
			if (message.getString("useridto").equals(token[1]) && message.getString("PostId").equals(token[2])) {
				message.put("AcknowledementStatus", "2");
				partners.add(message.getString("useridfrom"));
			} else if (message.getString("useridfrom").equals(token[1]) && message.getString("PostId").equals(token[2])) {
				partners.add(message.getString("useridto"));
			}
		}
		for (String partner : partners) {
			if (mConnections.containsKey(partner)) {
				mConnections.get(partner).send(text);
			}
		}
	}

	/** A little-endian integer of the header (the .NET server's BitConverter). */
	private static long number(byte[] frame, int offset, int size) {
		ByteBuffer buffer = ByteBuffer.wrap(frame, offset, size).order(ByteOrder.LITTLE_ENDIAN);
		return size == 4 ? buffer.getInt() : buffer.getLong();
	}

	/** An admin chat frame: to its UserIdto (the admin is "1"); Tag "0" back to the sender when that one is offline. */
	void adminMessage(WebSocket connection, String text) throws Exception {
		JSONObject in = new JSONObject(text);
		WebSocket recipient = mConnections.get(in.optString("UserIdto"));
		JSONObject out = new JSONObject().put("UserIdfrom", in.optString("UserIdfrom")).put("UserIdto", in.optString("UserIdto"))
				.put("Message", in.optString("Message")).put("Tag", "1");
		if (recipient != null) {
			recipient.send(out.toString());
		} else if (in.optString("UserIdfrom").equals("1")) {
			// to a user who is away: a push (tag "5", the admin's)
			mServer.mFeed.push(in.optString("UserIdto"), "5|1|", in.optString("Message"), "PushNotificationChatAllMessage");
		} else {
			connection.send(out.put("UserIdfrom", "0").put("UserIdto", in.optString("UserIdfrom"))
					.put("Message", "The admin is offline.").put("Tag", "0").toString());
		}
	}

	/** The socket endpoint: one connection per user id, each frame handled by the latest chat. */
	private static class Socket extends WebSocketServer {

		final CountDownLatch mStarted = new CountDownLatch(1);

		Socket(InetSocketAddress address) {
			super(address);
		}

		@Override
		public void onStart() {
			mStarted.countDown();
		}

		@Override
		public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket connection, Draft draft, ClientHandshake request)
				throws InvalidDataException {
			try {
				Thread.sleep(sChat.mHandshakeDelay);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return super.onWebsocketHandshakeReceivedAsServer(connection, draft, request);
		}

		@Override
		public void onOpen(WebSocket connection, ClientHandshake handshake) {
			String userId = handshake.getResourceDescriptor().replaceAll(".*[?&]userid=([^&]*).*", "$1");
			connection.setAttachment(userId);
			sChat.mConnections.put(userId, connection);
		}

		@Override
		public void onClose(WebSocket connection, int code, String reason, boolean remote) {
			if (sChat.mConnections.remove(connection.<String>getAttachment(), connection)) {
				sChat.mOpenPost.remove(connection.<String>getAttachment());
			}
		}

		@Override
		public void onMessage(WebSocket connection, String text) {
			try {
				if (text.contains("OnlineAcknowledgeMent")) {
					sChat.acknowledge(text);
				} else if (text.trim().startsWith("{")) {
					sChat.adminMessage(connection, text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onMessage(WebSocket connection, ByteBuffer bytes) {
			byte[] frame = new byte[bytes.remaining()];
			bytes.get(frame);
			try {
				if (frame.length >= 52) {
					sChat.message(frame);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(WebSocket connection, Exception error) {
			error.printStackTrace();
		}
	}
}
