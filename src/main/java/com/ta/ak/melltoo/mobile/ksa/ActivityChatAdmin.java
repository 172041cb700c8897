/*
 * Runs a one-to-one chat between the user and an admin over a WebSocket whose URL is the chat base
 * URL plus the stored user id. onCreate builds the views and the client, and each onResume drops
 * any connection and reconnects behind a non-cancelable "Connecting..." dialog that the connect or
 * error callbacks dismiss. Outgoing text is wrapped in JSON by sendMsg and delivered by
 * setMsgForSend, which reconnects and retries while the socket is down. Incoming text is parsed,
 * posted to the UI thread through handler, and then passed to mCallBackHandler, which adds a
 * bubble through makeLayout.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.chat.MessageBean;
import com.ta.melltoo.chat.MessageParser;
import com.ta.melltoo.chat.WebSocketClient;

import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;

public class ActivityChatAdmin extends Activity implements View.OnClickListener {

	private ImageView mTopBarAppLogo;
	private ImageView mTopBarBack;
	private ImageView mSendChat;
	private EditText mChatEditText;
	private LinearLayout mChatMainBodyLinearLayout;
	private ScrollView mScrollView;

	/**
	 * Created once in initSocket during onCreate. onResume calls disconnect on it before
	 * connecting, so init must already have run.
	 */
	public WebSocketClient client;
	private ProgressDialog mConnectionProgressDialog;

	/**
	 * Created in init on the UI thread, so runnables posted from the socket callbacks run on the
	 * UI thread, where the views can be touched.
	 */
	public Handler handler;

	public MessageBean msgBean;
	private String ipadress = "";

	private SharedPreferences mPrefs;

	List<BasicNameValuePair> extraHeaders = Arrays
			.asList(new BasicNameValuePair("Cookie", "session=abcd"));

	public String TAG = "ServerSocket : ";
	private Handler mStartHandler;

	// number of delayed resend attempts made while the socket is disconnected
	public static int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_chat_admin);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MellTooUtil.googleAnalytics("chat with admin", ActivityChatAdmin.this);
		try {
			// A disconnect always comes before the reconnect, even on the first resume, so each
			// resume opens a fresh connection. Any exception is printed and the resume carries on.
			client.disconnect();
			connectSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		handler = new Handler();

		mStartHandler = new Handler();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		mTopBarAppLogo = (ImageView) findViewById(R.id.top_bar_app_icon);
		mTopBarBack = (ImageView) findViewById(R.id.activity_admin_chat_top_back);
		mSendChat = (ImageView) findViewById(R.id.activity_admin_chat_send);
		mChatEditText = (EditText) findViewById(R.id.activity_admin_chat_enter_chat);

		mChatMainBodyLinearLayout = (LinearLayout) findViewById(R.id.activity_admin_chat_main_body_layout);
		mScrollView = (ScrollView) findViewById(R.id.admin_chat_scrollview);

		mTopBarAppLogo.setOnClickListener(this);
		mTopBarBack.setOnClickListener(this);
		mSendChat.setOnClickListener(this);

		// If no user id is stored, the URL is just the base chat URL.
		ipadress = MellTooConstants.CHAT_URL
				+ mPrefs.getString("userid", "");

		initSocket();
	}

	private void initSocket() {

		client = new WebSocketClient(URI.create(ipadress),
				new WebSocketClient.Listener() {

					@Override
					public void onConnect() {
						connected();
					}

					@Override
					public void onMessage(String message) {

						// The parsed fields go to showConfirmMsg, which decides whether anything
						// is displayed.
						msgBean = MessageParser.ChangeMsg(message);
						showConfirmMsg(msgBean.getmMessage(),
											msgBean.getmSender(), msgBean.getmReciver(),
													msgBean.getmTag());
					}

					@Override
					public void onMessage(byte[] data) {
					}

					@Override
					public void onDisconnect(int code, String reason) {

					}

					@Override
					public void onError(Exception error) {
						// Errors only close the connecting dialog on the UI thread. Nothing here
						// reconnects.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (mConnectionProgressDialog != null
										&& mConnectionProgressDialog.isShowing()) {
									mConnectionProgressDialog.dismiss();
								}
							}
						});
					}

				}, extraHeaders);

	}

	@Override
	public void onClick(View v) {

		// The logo and the back arrow both just close the screen.
		if (v == mTopBarAppLogo) {
			finish();
		} else if (v == mTopBarBack) {
			finish();
		} else if (v == mSendChat) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
			String chatString = mChatEditText.getText().toString();

			if (MellTooUtil.isNetworkAvailable(ActivityChatAdmin.this)) {
				// Whitespace-only input is rejected. For accepted input the field is cleared and
				// the message is handed to sendMsg. The bubble is then added at once, so it shows
				// even while setMsgForSend is still waiting for a connection.
				if (chatString.trim().length() != 0) {
					mChatEditText.setText("");
					sendMsg(chatString);
					makeLayout(chatString, "send");
				} else {
					MellTooUtil.showMsgDialog(ActivityChatAdmin.this, getResources()
							.getString(R.string.app_name),
							getResources()
									.getString(R.string.enter_chat));
				}
			} else {
				MellTooUtil.showMsgDialog(ActivityChatAdmin.this, getResources()
						.getString(R.string.app_name),
						getResources().getString(
								R.string.no_internet));
			}
		}
	}

	/**
	 * Each row layout holds both bubble types and shows one. "send" shows the chat_other bubble
	 * and "recieve" shows the chat_me bubble. Both strings must match exactly; any other value
	 * inflates a row but never adds it.
	 */
	private void makeLayout(String chatString, String chatSend) {
		LayoutInflater chatLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View chatView = chatLayoutInflater.inflate(R.layout.activity_chat_chats_layout, null);

		RelativeLayout mChatMeLayout = (RelativeLayout) chatView
				.findViewById(R.id.chat_me_layout);
		RelativeLayout mChatOtherLayout = (RelativeLayout) chatView
				.findViewById(R.id.chat_other_layout);

		TextView mChatOtherText = (TextView) chatView.findViewById(R.id.chat_other_chat_content);
		TextView mOtherCurrentTime = (TextView) chatView.findViewById(R.id.chat_other_time);
		TextView mChatMeText = (TextView) chatView.findViewById(R.id.chat_me_chat_content);
		TextView mMeCurrentTime = (TextView) chatView.findViewById(R.id.chat_me_time);
		
		chatView.findViewById(R.id.chat_other_progress).setVisibility(View.GONE);

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		if (chatSend.equals("send")) {

			mChatMeLayout.setVisibility(View.GONE);
			mChatOtherLayout.setVisibility(View.VISIBLE);

			if (chatString != null) {

				mChatOtherText.setText(chatString);
				// Hour and minute are not zero-padded, so 9:05 is shown as "9:5".
				mOtherCurrentTime.setText(String.valueOf(hour) + ":"
						+ String.valueOf(min));
				mChatMainBodyLinearLayout.addView(chatView);
				// The scroll is posted so it runs after the new row is laid out and getBottom
				// includes it.
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.smoothScrollTo(0,
								mChatMainBodyLinearLayout.getBottom());
					}
				});
			}
		} else if (chatSend.equals("recieve")) {

			mChatMeLayout.setVisibility(View.VISIBLE);
			mChatOtherLayout.setVisibility(View.GONE);

			if (chatString != null) {
				mChatMeText.setText(chatString);
				mMeCurrentTime.setText(String.valueOf(hour) + ":"
						+ String.valueOf(min));
				mChatMainBodyLinearLayout.addView(chatView);
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.smoothScrollTo(0,
								mChatMainBodyLinearLayout.getBottom());
					}
				});

			}
		}

	}

	/**
	 * Any earlier dialog is dismissed first, so retries don't stack dialogs. connect runs even if
	 * showing the dialog throws.
	 */
	public void connectSocket() {
		try {
			if (mConnectionProgressDialog != null) {
				mConnectionProgressDialog.dismiss();
			}
			mConnectionProgressDialog = new ProgressDialog(ActivityChatAdmin.this);
			mConnectionProgressDialog.setMessage("Connecting...");
			mConnectionProgressDialog.setCancelable(false);
			mConnectionProgressDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		client.connect();
	}

	private void connected() {

		// The dismissal is delayed by 100 ms on a UI-thread handler.
		mStartHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mConnectionProgressDialog != null
						&& mConnectionProgressDialog.isShowing()) {
					mConnectionProgressDialog.dismiss();
				}
			}
		}, 100);

	}

	public void showConfirmMsg(final String content, final String senderId,
			final String receiverId, final String tag) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				// Tag "0" triggers the "Admin offline" dialog. The sender check below still runs,
				// so the same message can also be shown.
				if(tag.equalsIgnoreCase("0")) {
					MellTooUtil.showMsgDialog(ActivityChatAdmin.this, "Melltoo", "Admin offline");
				}
					
				// Only messages whose sender is "1" are displayed; all others are dropped. "1" is
				// also the UserIdto that sendMsg uses for the admin.
				if (senderId.equalsIgnoreCase("1")) {

					if (mCallBackHandler != null) {
						Message message = Message.obtain();
						message.what = 1;
						message.obj = content;
						mCallBackHandler.sendMessage(message);
					}
				}
			}

		});

	}

	/**
	 * Built during field initialisation on the UI thread. A message with what 1 carries the
	 * received text in obj.
	 */
	private Handler mCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			mChatMainBodyLinearLayout.refreshDrawableState();

			if (message.what == 1) {
				String s = (String) message.obj;
				makeLayout(s, "recieve");
			}
		}

	};

	/**
	 * The JSON uses the stored user id and username as the sender and "1" as the recipient. i is
	 * reset to 0 so each new message gets its own retry budget.
	 */
	public void sendMsg(String chatString) {

		if (client != null) {
			if (mConnectionProgressDialog != null
					&& mConnectionProgressDialog.isShowing()) {
				mConnectionProgressDialog.dismiss();
			}

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Message", chatString);
				jsonObject.put("UserIdfrom", mPrefs.getString("userid", ""));
				jsonObject.put("UserIdto", "1"); // chat to admin
				jsonObject.put("username", mPrefs.getString("username", ""));
				jsonObject.put("isadmin", "0"); // chat to admin
			} catch (JSONException e) {
				e.printStackTrace();
			}

			i = 0;
			setMsgForSend(jsonObject.toString());

		}

	}

	/**
	 * When disconnected, this reconnects and checks again after 500 ms, for as long as i is below
	 * 2. Example: the first call fails and schedules R1. R1 sees i=0, retries and sets i=1. R2
	 * sees i=1, retries and sets i=2. R3 sees i=2 and stops, so there are at most three connect
	 * attempts before the message is dropped. i is static, so it is shared by every instance of
	 * this screen.
	 */
	public void setMsgForSend(final String msg){
		
		if(client.isConnected()){
			client.send(msg);
			i = 0;
		}else{
			connectSocket();
			
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
				if(i<2){
					setMsgForSend(msg);	
						i++;
						}
				}
			}, 500);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the socket when the screen is destroyed.
		super.onDestroy();

		if (client != null)
			client.disconnect();
	}

}
