/*
 * Tests the buyer-seller chat and the admin chat over WebSockets to the stub server, with Other as
 * a plain socket for the other user that records the frames it gets. Seller chat messages are
 * binary frames: a 52-byte little-endian header (sender, receiver, type, post id, a local time at
 * 32, a value at 44) followed by the UTF-8 payload. The admin chat uses JSON text frames. post
 * creates the seller, the buyer and the post and opens it as the signed-in buyer, and chat opens
 * the chat and waits until the buyer is connected on the server.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.melltoo.chat.MessageBean;
import com.ta.melltoo.chat.MessageParser;
import com.ta.melltoo.utils.BitConverter;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/** Chat with a seller, chat with the admin; the other side is a plain socket of the test. */
public class ChatTest extends AppTest {

	/** The other user: a plain chat socket keeping what it receives. */
	static class Other extends WebSocketClient {
		/**
		 * Copy-on-write lists, because the socket's thread adds frames while the test thread reads
		 * them in Host.await conditions.
		 */
		final List<byte[]> mFrames = new CopyOnWriteArrayList<byte[]>();
		final List<String> mTexts = new CopyOnWriteArrayList<String>();

		Other(String userId) throws Exception {
			// The chat URL ends with the user id, so the server registers this socket as that
			// user.
			super(URI.create(com.ta.melltoo.MellTooConstants.CHAT_URL + userId));
			// Blocks until the handshake completes, so the server already knows the user when the
			// test continues.
			connectBlocking();
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			// Text frames, such as the admin chat's JSON messages.
			mTexts.add(message);
		}

		@Override
		public void onMessage(ByteBuffer bytes) {
			byte[] frame = new byte[bytes.remaining()];
			// Copies exactly the remaining bytes, so the stored frame starts at the header's first
			// byte.
			bytes.get(frame);
			mFrames.add(frame);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}

		/** A message as the chat's header lays it out: .NET little-endian integers. */
		void say(String from, String to, int type, String postId, long local, byte[] payload) {
			// 52 header bytes plus the payload; ByteBuffer.allocate zero-fills, so every byte not
			// written stays zero.
			ByteBuffer frame = ByteBuffer.allocate(52 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
			// Ids are decimal strings parsed to 32-bit ints: sender at 0, receiver at 4, type at
			// 8, post id at 12.
			frame.putInt(Integer.parseInt(from)).putInt(Integer.parseInt(to)).putInt(type).putInt(Integer.parseInt(postId));
			// Skips ahead to byte 32, leaving bytes 16 to 31 as zeros.
			frame.position(32);
			// local fills 32–39, a zero int fills 40–43, a zero long fills 44–51, and the payload
			// starts at 52; a 10-byte payload gives a 62-byte frame.
			frame.putLong(local).putInt(0).putLong(0).put(payload);
			send(frame.array());
		}
	}

	static long number(byte[] frame, int offset, int size) {
		ByteBuffer buffer = ByteBuffer.wrap(frame, offset, size).order(ByteOrder.LITTLE_ENDIAN);
		// A 4-byte read gives an int widened to long, so negative ids stay negative; any other
		// size reads 8 bytes.
		return size == 4 ? buffer.getInt() : buffer.getLong();
	}

	static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

	/**
	 * Filled by post and read by the tests and by chat, which needs mBuyer; post must run before
	 * chat.
	 */
	String mSeller, mBuyer, mPost;

	/** Omar sells a phone; Sara signs in and opens the post from browse; returns the post detail. */
	Activity post() throws Exception {
		Activity browse = Host.start();
		mSeller = Host.user("omar", "omar@example.com", "secret1");
		mBuyer = Host.user("sara", "sara@example.com", "secret1");
		// The seller gets a picture URL served by the stub server.
		SERVER.mAccounts.mUsers.get(mSeller).put("ImgUrl", SERVER.store("omar.jpg", Host.jpeg(8, 8)));
		// add returns the stored post, from which the server-assigned PostId is read.
		mPost = SERVER.mPosts.add(new JSONObject().put("ProductName", "iphone").put("SellerId", mSeller).put("ListingPrice", "900"))
				.getString("PostId");
		// Signs in as the buyer and opens the post by its title as the grid shows it, capitalised.
		return Host.open(Host.signIn(browse, "sara@example.com", "secret1"), "Iphone");
	}

	/** From the post detail, the chat with the seller, connected. */
	Activity chat(Activity post) {
		Activity chat = Host.click(post.findViewById(R.id.btnChat));
		// Waits until the buyer's socket is on the server, then calls Host.pass(1000) before
		// handing back the chat.
		Host.await(() -> SERVER.mChat.mConnections.containsKey(mBuyer));
		Host.pass(1000);
		return chat;
	}

	static Activity send(Activity chat, String text) {
		((TextView) chat.findViewById(R.id.activity_chat_enter_chat)).setText(text);
		// Returns whatever activity Host.click leaves in front; the tests do not use it.
		return Host.click(chat.findViewById(R.id.activity_chat_send));
	}

	/** The ticks of the last message shown: "1" single, "2" double, "" none. */
	static String ticks(Activity chat) {
		ViewGroup body = chat.findViewById(R.id.activity_chat_main_body_layout);
		// Only the last message row is read; both tick views are checked, so "12" would mean both
		// are visible.
		View last = body.getChildAt(body.getChildCount() - 1);
		return (last.findViewById(R.id.chat_other_single_tick).getVisibility() == View.VISIBLE ? "1" : "")
				+ (last.findViewById(R.id.chat_other_double_tick).getVisibility() == View.VISIBLE ? "2" : "");
	}

	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns the message only for a showing AlertDialog; a closed or different dialog gives
		// "", so waits on it never match an old alert.
		return dialog != null && dialog.isShowing() && dialog instanceof AlertDialog
				? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "";
	}

	/**
	 * A text goes from buyer to seller as a type 1 frame, and its single tick turns double after
	 * the seller's online acknowledgement. The seller's reply shows up, and a third user's message
	 * stays hidden but brings up the other-user bar. Reopening the chat shows both messages from
	 * history.
	 */
	@Test
	public void chatWithTheSeller() throws Exception {
		Activity post = post();
		Other omar = new Other(mSeller);
		Activity chat = chat(post);
		assertTrue(Host.screen(chat), Host.screen(chat).contains("Seller: Omar"));

		send(chat, "Is it still for sale?");
		Host.await(() -> omar.mFrames.size() == 1);
		byte[] frame = omar.mFrames.get(0);
		// The sent header holds buyer id, seller id, type 1 and post id, each a 4-byte int.
		assertEquals(Arrays.asList((long) Integer.parseInt(mBuyer), (long) Integer.parseInt(mSeller), 1L, (long) Integer.parseInt(mPost)),
				Arrays.asList(number(frame, 0, 4), number(frame, 4, 4), number(frame, 8, 4), number(frame, 12, 4)));
		// The app sets the 8-byte value at 44 and it must be positive, unlike the zero that say
		// writes there.
		assertTrue(number(frame, 44, 8) > 0);
		assertEquals("Is it still for sale?", new String(frame, 52, frame.length - 52, StandardCharsets.UTF_8));
		Host.await(() -> ticks(chat).equals("1"));

		// The acknowledgement is a text frame of the form #OnlineAcknowledgeMent:seller:post, and
		// it moves the ticks from one to two.
		omar.send("#OnlineAcknowledgeMent:" + mSeller + ":" + mPost);
		Host.await(() -> ticks(chat).equals("2"));
		omar.say(mSeller, mBuyer, 1, mPost, 1000, "Yes, it is".getBytes(StandardCharsets.UTF_8));
		Host.await(() -> Host.screen(chat).contains("Yes, it is"));
		// another user's place: the chat offers that chat, and does not show it here
		String aliId = Host.user("ali", "ali@example.com", "secret1");
		// A type 2 frame whose JSON place carries locationtext, latitude and longitude as strings.
		new Other(aliId).say(aliId, mBuyer, 2, mPost, 1001,
				"{\"locationtext\":\"Tabuk\",\"latitude\":\"28.4\",\"longitude\":\"36.6\"}".getBytes(StandardCharsets.UTF_8));
		Host.await(() -> chat.findViewById(R.id.chat_other_user_layout).getVisibility() == View.VISIBLE);
		assertFalse(Host.screen(chat), Host.screen(chat).contains("Tabuk"));

		// kept: the chat opened again shows both
		Host.click(chat.findViewById(R.id.activity_chat_top_back));
		// Opened again from the same post screen, so the messages have to come back from the chat
		// history.
		Activity again = chat(post);
		String screen = Host.screen(again);
		assertTrue(screen, screen.contains("Is it still for sale?") && screen.contains("Yes, it is"));
	}

	@After
	public void deviceInItsOwnTimeZone() {
		// TimeZone.setDefault is JVM-wide, so the zone set by historyPagesAndDeletes is undone
		// after every test.
		TimeZone.setDefault(DEVICE_ZONE);
	}

	/**
	 * Twelve messages arrive while the buyer is not in the chat, so each becomes a push feed item.
	 * The chat then opens on messages 3 to 12, and tapping the first row loads the older two.
	 * Clearing history hides the messages for the buyer only, while the seller still fetches ten.
	 */
	@Test
	public void historyPagesAndDeletes() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh")); // the device is at UTC+3; the server's times are UTC
		Activity post = post();
		Other omar = new Other(mSeller);
		for (int i = 1; i <= 12; i++) {
			// Local times 1001 to 1012, one per message, in the order sent.
			omar.say(mSeller, mBuyer, 1, mPost, 1000 + i, ("message " + i).getBytes(StandardCharsets.UTF_8));
		}
		Host.await(() -> SERVER.mFeed.mItems.size() == 12); // Sara is away: pushed
		assertEquals(mBuyer, SERVER.mFeed.mItems.get(0).getString("ToUserID"));

		Activity chat = chat(post);
		String screen = Host.screen(chat);
		// The trailing newline stops "message 1" from matching "message 12"; messages 3 to 12, ten
		// in all, are shown.
		assertTrue(screen, screen.contains("message 3\n") && screen.contains("message 12") && !screen.contains("message 2\n"));
		SimpleDateFormat server = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
		server.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date sent = server.parse(SERVER.mChat.mMessages.get(11).getString("messagetime"));
		// The twelfth stored time is parsed as UTC in the server's format and shown as HH:mm in
		// the default zone, now Riyadh: for example, 9:05:00 PM UTC shows as 00:05.
		assertTrue(screen, screen.contains("message 12\n" + new SimpleDateFormat("HH:mm", Locale.US).format(sent)));
		// Clicking the first row of the message list loads the earlier page.
		Host.click(((ViewGroup) chat.findViewById(R.id.activity_chat_main_body_layout)).getChildAt(0));
		screen = Host.screen(chat);
		assertTrue(screen, screen.contains("message 1\n") && screen.contains("message 2\n") && screen.contains("message 12"));

		Host.click(chat.findViewById(R.id.activity_chat_top_right_icon));
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_setting_clear_history));
		assertFalse(Host.screen(chat).contains("message 1"));
		Host.click(chat.findViewById(R.id.activity_chat_top_back));
		assertFalse(Host.screen(chat(post)).contains("message 1"));
		// cleared for Sara only
		JSONObject omars = SERVER.call("Fetchchatdetailforpush", new JSONObject().put("Productid", mPost).put("UseridFrom", mBuyer)
				.put("LoginUserid", mSeller).put("Timestamp", "0").put("ishistory", "0"));
		// Ten, one page as on the buyer's first load, so the seller's history still holds messages
		// after the buyer cleared theirs.
		assertEquals(10, omars.getJSONObject("Result").getJSONArray("chathistory").length());
	}

	/**
	 * A blank text of two spaces gives the enter-chat alert and sends nothing. A gallery picture
	 * and a camera photo each go out as a type 3 frame with a payload, and the gallery one is
	 * stored on the server as a /files/ URL. The location screen sends a type 2 frame whose JSON
	 * place names Riyadh, which the chat also shows.
	 */
	@Test
	public void photoLocationAndEmptyMessage() throws Exception {
		Activity post = post();
		Other omar = new Other(mSeller);
		Activity chat = chat(post);

		send(chat, "  ");
		assertEquals(chat.getString(R.string.enter_chat), dialog());

		// the gallery answers with a picture
		Host.media().mPicture = Host.picture(8, 8);
		Host.click(chat.findViewById(R.id.attachments_gallery));
		// Host.OUTSIDE holds the intents sent to outside apps; peek reads the gallery pick without
		// taking it off.
		Intent pick = Host.OUTSIDE.peek();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Host.answer(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		// A single frame so far, so the blank text was not sent.
		Host.await(() -> omar.mFrames.size() == 1);
		assertEquals(3, number(omar.mFrames.get(0), 8, 4));
		assertTrue(omar.mFrames.get(0).length > 52);
		assertTrue(SERVER.mChat.mMessages.get(0).getString("data").startsWith(SERVER.url("/files/")));

		// the camera takes a photo into the file it is given
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.MediaProvider media = Host.media();
		Host.click(chat.findViewById(R.id.attachments_camera));
		// Written between the camera request and its answer, in the same order as the sign-up
		// camera test.
		Files.write(media.mPicture.toPath(), Host.jpeg(8, 8));
		Host.answer(Activity.RESULT_OK, null);
		Host.await(() -> omar.mFrames.size() == 2);
		assertEquals(3, number(omar.mFrames.get(1), 8, 4));

		// a place
		Activity location = Host.click(chat.findViewById(R.id.attachments_location));
		assertEquals(ActivityChatLocation.class, location.getClass());
		// Sent without choosing a place; the frame's locationtext comes out as Riyadh.
		Host.click(location.findViewById(R.id.chat_location_send));
		Host.await(() -> omar.mFrames.size() == 3);
		byte[] frame = omar.mFrames.get(2);
		assertEquals(2, number(frame, 8, 4));
		JSONObject place = new JSONObject(new String(frame, 52, frame.length - 52, StandardCharsets.UTF_8));
		assertEquals("Riyadh", place.getString("locationtext"));
		assertTrue(Host.screen(chat).contains("Riyadh"));
	}

	/**
	 * After the buyer blocks the seller and confirms, the chat closes to browse. The seller's
	 * message to the buyer is dropped, while the same seller's message to a third user is stored
	 * and pushed. Opening the chat again shows the blocked-user alert; once the server calls move
	 * the block to the seller's side, the alert says the buyer is blocked.
	 */
	@Test
	public void blockedUsersMessagesAreNotDelivered() throws Exception {
		Activity post = post();
		Other omar = new Other(mSeller);
		Activity chat = chat(post);
		Host.click(chat.findViewById(R.id.activity_chat_block));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());

		String ali = Host.user("ali", "ali@example.com", "secret1");
		omar.say(mSeller, mBuyer, 1, mPost, 1000, "hello?".getBytes(StandardCharsets.UTF_8));
		omar.say(mSeller, ali, 1, mPost, 1001, "hello Ali".getBytes(StandardCharsets.UTF_8));
		// One feed item and one stored message, so only the message to the third user went
		// through.
		Host.await(() -> SERVER.mFeed.mItems.size() == 1);
		assertEquals(ali, SERVER.mFeed.mItems.get(0).getString("ToUserID"));
		assertEquals(1, SERVER.mChat.mMessages.size());
		post = Host.open(browse, "Iphone");
		Host.click(post.findViewById(R.id.btnChat));
		assertEquals(chat.getString(R.string.blocked_user_msg), dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The alert's OK leads back to the post screen.
		assertEquals(ActivityBaseReviewPost.class, Host.follow().getClass());

		// the other way round
		SERVER.call("UserBlockUnblock", new JSONObject().put("UserIdFrom", mBuyer).put("UserIdTo", mSeller).put("Tag", "0"));
		SERVER.call("UserBlockUnblock", new JSONObject().put("UserIdFrom", mSeller).put("UserIdTo", mBuyer).put("Tag", "1"));
		Host.click(post.findViewById(R.id.btnChat));
		assertEquals(chat.getString(R.string.blocked_you), dialog());
	}

	/**
	 * BitConverter writes ints low byte first, turning 0x01020304 into 4, 3, 2, 1, and a negative
	 * int and a long survive the round trip at header offsets 4 and 44. The JSON parser returns a
	 * bean for a message with both user ids, and null when the receiver is missing or for an
	 * acknowledgement text.
	 */
	@Test
	public void headerAndAdminFramesRoundTrip() {
		// .NET's BitConverter: little-endian
		assertEquals(Arrays.toString(new byte[] { 4, 3, 2, 1 }), Arrays.toString(BitConverter.GetBytes(0x01020304)));
		byte[] header = new byte[52];
		System.arraycopy(BitConverter.GetBytes(-7), 0, header, 4, 4);
		System.arraycopy(BitConverter.GetBytes(1432200000123L), 0, header, 44, 8);
		assertEquals(-7, BitConverter.ToInt32(header, 4));
		assertEquals(1432200000123L, BitConverter.ToUInt64(header, 44));

		MessageBean bean = MessageParser.ChangeMsg("{\"UserIdfrom\":\"1\",\"UserIdto\":\"5\",\"Message\":\"Hi\",\"Tag\":\"1\"}");
		assertEquals(Arrays.asList("1", "5", "Hi", "1"),
				Arrays.asList(bean.getmSender(), bean.getmReciver(), bean.getmMessage(), bean.getmTag()));
		assertNull(MessageParser.ChangeMsg("{\"UserIdfrom\":\"1\",\"Message\":\"Hi\"}"));
		assertNull(MessageParser.ChangeMsg("#OnlineAcknowledgeMent:5:3"));
	}

	@Test
	public void resetAndRefreshReconnectAfterASocketError() throws Exception {
		Activity chat = chat(post());
		// Toasts are counted from here on, so toasts shown earlier do not affect the waits.
		int toasts = ShadowToast.shownToastCount();
		SERVER.mChat.down(true);
		Host.click(chat.findViewById(R.id.activity_chat_top_right_reset));
		// Each reset or refresh while the server is down shows exactly one more toast.
		Host.await(() -> ShadowToast.shownToastCount() == toasts + 1); // the socket's error: "Please refresh your connection"
		Host.click(chat.findViewById(R.id.activity_chat_top_right_icon));
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_setting_clear_refresh));
		Host.await(() -> ShadowToast.shownToastCount() == toasts + 2);
		Host.click(chat.findViewById(R.id.activity_chat_top_right_reset));
		Host.await(() -> ShadowToast.shownToastCount() == toasts + 3);
		SERVER.mChat.down(false);
		// The seller's socket is opened once the server is back, so the buyer's reconnected send
		// has somewhere to arrive.
		Other omar = new Other(mSeller);
		Host.click(chat.findViewById(R.id.activity_chat_top_right_reset));
		Host.await(() -> SERVER.mChat.mConnections.containsKey(mBuyer));
		Host.pass(1000);
		send(chat, "Back again");
		Host.await(() -> omar.mFrames.size() == 1);
	}

	/** A progress dialog ("Connecting...") is shown. */
	static boolean progressShown() {
		// Searches every dialog shown so far, not only the latest, for a progress dialog that is
		// still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
	}

	/**
	 * With the server down, the admin chat opens without leaving a progress dialog up, and a send
	 * retries and fails. With the server back but its handshake delayed by 2000, a send made while
	 * connecting arrives at the admin socket, user 1, and no progress dialog is left.
	 */
	@Test
	public void adminChatWhenTheServerIsDownThenSlow() throws Exception {
		Activity browse = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		SERVER.mChat.down(true);
		Activity admin = Host.click(SettingsTest.settings(browse).findViewById(R.id.activity_settings_chat_admin));
		Host.await(() -> !progressShown()); // the failed connection does not block the screen
		((TextView) admin.findViewById(R.id.activity_admin_chat_enter_chat)).setText("Hello");
		Host.click(admin.findViewById(R.id.activity_admin_chat_send));
		Host.pass(2000); // its retries fail

		SERVER.mChat.down(false);
		// User id 1 stands for the admin desk; the admin chat's messages are delivered to this
		// socket.
		Other desk = new Other("1");
		// Slows the next handshakes so that the send below happens while the connection is still
		// opening.
		SERVER.mChat.mHandshakeDelay = 2000;
		((TextView) admin.findViewById(R.id.activity_admin_chat_enter_chat)).setText("Anyone there?");
		Host.click(admin.findViewById(R.id.activity_admin_chat_send));
		Host.pass(600); // a retry while the connection is still being made
		Host.await(() -> SERVER.mChat.mConnections.containsKey(sara));
		Host.pass(1000);
		// Waits for one text at the admin socket, which shows the retried send got through.
		Host.await(() -> desk.mTexts.size() == 1);
		assertEquals("Anyone there?", new JSONObject(desk.mTexts.get(0)).getString("Message"));
		assertFalse(progressShown());
	}

	/**
	 * While no admin socket is connected, a send gets the "Admin offline" alert. Once user 1
	 * connects, the next message arrives as JSON carrying Message and UserIdfrom, and a JSON reply
	 * marked isadmin "1" shows on the admin screen.
	 */
	@Test
	public void chatWithTheAdmin() throws Exception {
		Activity browse = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Activity admin = Host.click(SettingsTest.settings(browse).findViewById(R.id.activity_settings_chat_admin));
		Host.await(() -> SERVER.mChat.mConnections.containsKey(sara));
		Host.pass(1000);

		((TextView) admin.findViewById(R.id.activity_admin_chat_enter_chat)).setText("Hello");
		Host.click(admin.findViewById(R.id.activity_admin_chat_send));
		Host.await(() -> dialog().equals("Admin offline"));

		Other desk = new Other("1");
		((TextView) admin.findViewById(R.id.activity_admin_chat_enter_chat)).setText("Anyone there?");
		Host.click(admin.findViewById(R.id.activity_admin_chat_send));
		Host.await(() -> desk.mTexts.size() == 1);
		JSONObject in = new JSONObject(desk.mTexts.get(0));
		// The message reaches the admin with the signed-in user's id as sender.
		assertEquals(Arrays.asList("Anyone there?", sara), Arrays.asList(in.getString("Message"), in.getString("UserIdfrom")));
		// The reply is a JSON text frame addressed to the user and marked as coming from the
		// admin.
		desk.send(new JSONObject().put("Message", "How can I help?").put("UserIdfrom", "1").put("UserIdto", sara).put("isadmin", "1")
				.toString());
		Host.await(() -> Host.screen(admin).contains("How can I help?"));
	}
}
