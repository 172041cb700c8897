/*
 * Runs a chat screen between the signed-in user and one other user about a single post. It shows
 * the post header, replays the stored conversation from the local database, pages older history in
 * from the server, and exchanges live messages over a binary WebSocket. Outgoing text, location
 * and image messages are packed behind a 52-byte header by sendMsg and drawn by makeLayout, which
 * also stores them. Incoming frames pass through getBytemsg, which draws them, files them under
 * another conversation, or updates delivery ticks. Much state travels through fields rather than
 * parameters: the partner id, postId, the last server timestamp, the local send timestamp that
 * keys each sent bubble, and the isInsert flag that tells makeLayout whether to persist. The
 * socket is dropped in onStop unless a picker is open, and it is rebuilt in onResume or once the
 * async loaders report back.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskBlockUser;
import com.ta.melltoo.asynctask.AsyncTaskDeleteChat;
import com.ta.melltoo.asynctask.AsyncTaskPushChatData;
import com.ta.melltoo.asynctask.AsyncTaskPushChatDialogData;
import com.ta.melltoo.bean.ChatViewBean;
import com.ta.melltoo.chat.MessageBean;
import com.ta.melltoo.chat.WebSocketClient;
import com.ta.melltoo.chat.WebSocketClient.Listener;
import com.ta.melltoo.db.MelltooDbBean;
import com.ta.melltoo.db.MelltooDbHelper;
import com.ta.melltoo.utils.BitConverter;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every top-level button uses the activity itself as its click listener; onClick tells them apart
 * by comparing the clicked view with the stored view fields.
 */
public class ActivityChat extends Activity implements OnClickListener {

	private LinearLayout mSendChatLayout;

	private ImageView mUserPicImageView;

	private ImageView mSendChatImageView;

	private ImageView mAttachmentImageView;

	private LinearLayout mAttachmentLayout;

	private TextView mAttachCamera;

	private TextView mAttachGallery;

	private TextView mAttachVideo;

	private TextView mAttachLocation;

	private ImageView mSettingImageView;

	private ScrollView mScrollView;

	/**
	 * File URI the camera is told to write to; onPhotoTakenFromCamera reads it back after request
	 * 21, so it must still hold the same value when the result arrives.
	 */
	private Uri mUriSavedImage;

	/**
	 * Path of the image being sent or drawn; the camera and gallery handlers set it just before
	 * sendMsg(…, 3), whose addImg decodes this file.
	 */
	private String mProfilePicPath;

	private EditText mEnterChatEditText;

	private LinearLayout mChatMainBodyLinearLayout;

	private SharedPreferences mPrefs;

	private MelltooDbHelper mDatabase;

	/**
	 * Server history rows, oldest first; fetchHistoryAndAddToList puts each older page in front,
	 * and showViewFromMainList places these rows ahead of the database rows.
	 */
	private List<MelltooDbBean> chatListWebService;

	/**
	 * Scratch list that is filled, persisted, drawn and cleared within one showViewFromMainList
	 * call.
	 */
	private List<MelltooDbBean> chatListMain;

	/**
	 * Rows of the open conversation, loaded by FetchChatFromDbAtStart and then extended by
	 * makeLayout for each bubble it persists; changeStatusInDb updates entries in place. It stays
	 * null until the first database load has finished.
	 */
	private List<MelltooDbBean> chatListDb;

	public static boolean myPost = false;

	private ProgressDialog mDialog;

	public MessageBean msgBean;

	/**
	 * Null whenever no socket object exists; onStop, onDestroy and the error callback disconnect
	 * it and set it back to null, and the send and connect paths rebuild it through initSocket.
	 */
	public WebSocketClient client;
	/**
	 * Created on the main thread in initView; socket callbacks post through it so that views are
	 * touched only on that thread.
	 */
	public Handler handler;

	private ImageUrlLoaderUtils imageLoader;

	private TextView mPostName;

	private TextView mPostPrice;

	private TextView mSellerName;

	private TextView mPostTime;

	private String mUrl = "";

	private ImageView mTopBarBackImageView;

	private ImageView mProductImageView;

	private TextView mUserNameTextView;

	/**
	 * Post the chat is about, held as a decimal string; sendMsg and the frame handlers parse it
	 * with Integer.parseInt, so it must hold a number before anything is sent.
	 */
	private String postId = "";

	/**
	 * Id of the other user, held as a decimal string. The value "0" blocks sending, and a
	 * non-numeric value makes the many Integer.parseInt calls throw.
	 */
	private String mUserIdToFromPreviousActivity = "";

	/**
	 * Tells makeLayout whether to persist the bubble it draws. It is true for new sent or received
	 * messages and false while stored or fetched rows are replayed, so those rows are not inserted
	 * a second time.
	 */
	private boolean isInsert = true;

	/**
	 * Server timestamp of the newest message seen, kept as a string. It is written from incoming
	 * headers and stored rows, fills the time slot of each outgoing header, and is saved as the
	 * timestamp of new sent rows.
	 */
	private String mLastTimeStamp = "0";

	/**
	 * Handed to every WebSocketClient created in initSocket.
	 */
	List<BasicNameValuePair> extraHeaders =

	Arrays.asList(new BasicNameValuePair("Cookie", "session=abcd"));

	public String TAG = "ServerSocket : ";

	/**
	 * Address and coordinates returned by the location picker (request 100); addLocation
	 * serialises these three fields, so they must be set before sendMsg(…, 2).
	 */
	private String locationStringFromActivity = "";

	private String latitudeStringFromActivity = "";

	private String longitudeStringDromActivity = "";

	/**
	 * Retry counter for setMsgForSend. It is static, so every pending retry shares it, and sendMsg
	 * resets it before each new message.
	 */
	public static int i = 0;

	private ImageView mTopBarLogoImageView;

	private ProgressDialog mConnectionProgressDialog;

	private Handler mConnectHandler;

	private ImageView mResetImageView;

	/**
	 * While still true, the first frame from another user makes that sender the chat partner; the
	 * push and activity entry paths clear it because they already know the partner.
	 */
	private boolean firstMsg = true;

	/**
	 * Socket address, made of CHAT_URL followed by the signed-in user's id; initView fixes it
	 * once.
	 */
	private String ipadress;

	private TextView mChatOtherTextView;

	private Handler mConnectSocketHandler;

	private LinearLayout mOtherChatPopUpLayout;

	private TextView mOtherChatCounterTextView;

	/**
	 * Number of messages the other-chat banner has announced since it was last tapped.
	 */
	private int mCounterValue = 0;

	private ReceivedMessageType mRecivedMessageType;

	/**
	 * Static flag, set when onStop dropped this screen's socket or a full-screen view was opened
	 * from a bubble; onResume reconnects when it is set and then clears it.
	 */
	private static boolean sFromOtherActivity = false;

	private String mUserUrl;

	/**
	 * "1" while a load-more request is pending and "0" otherwise; it is passed to
	 * AsyncTaskPushChatDialogData.
	 */
	private String mIsHistory = "0";

	/**
	 * Timestamp of the oldest drawn message, sent with load-more requests as the paging point; "0"
	 * means no paging point yet.
	 */
	private String mFirstMessageTimeStamp = "0";

	/**
	 * True while a camera, gallery or location picker is open. It keeps onStop from dropping the
	 * socket, suppresses the connection dialog in connectSocket, and routes onResume to its
	 * reconnect branch.
	 */
	private boolean mOnActivityResult = false;

	/**
	 * Clock text for the row being replayed; it is set for each row before makeLayout, which shows
	 * it when isInsert is false.
	 */
	private String mChatTime;

	/**
	 * Delivery status that makeLayout reads for sent bubbles: "1" shows a single tick, "2" shows
	 * single and double ticks, and any other value leaves the icons as inflated. Callers set it
	 * before each makeLayout call.
	 */
	private String mChatStatus = "0";

	/**
	 * Sent text bubbles with their local send timestamps; getBytemsg, makeLayout and
	 * manageOtherUserOnlineStatus walk this list to change ticks.
	 */
	private List<ChatViewBean> mChatsViewList;

	private boolean mIsSentMessageDoubleTicked = false;

	/**
	 * Routing codes for writeMessagesToDbOrListOrAddToLayout: draw the message in the open chat,
	 * or only store it for another conversation.
	 */
	private static final int PURPOSE_ADD_TO_LAYOUT = 100;

	private static final int PURPOSE_ADD_TO_DB = 200;

	private static final int PURPOSE_ADD_TO_LIST = 300;

	/**
	 * Task handles are kept so that cancelAllAsync can stop any task still running when the
	 * activity is destroyed.
	 */
	private AsyncTask<Void, Void, String> mAsyncTaskChatDialogData;

	private AsyncTask<Void, Void, Void> mAsyncTaskFetchChatDb;

	private AsyncTask<Void, Void, Void> mAsyncTaskCustom;

	private AsyncTask<Void, Void, String> mAsyncTaskChatData;

	private AsyncTask<Void, Void, String> mAsyncTaskBlockUser;

	private TextView mBlockUserImageView;

	private AsyncTask<Void, String, String> mAsyncTaskDeleteChat;

	private String mPostNameString;

	private String mPostTimeString;
	/**
	 * Client clock in milliseconds at the moment of the latest send. It goes into header bytes
	 * 32–39, into the row's local timestamp and into the bubble's ChatViewBean, so the server's
	 * echo can be matched back to that bubble. Incoming frames overwrite it with their own
	 * local-time field.
	 */
	private long mLocalTimeStamp;

	private String mPostPriceString;

	private String mSellerNameString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		MellTooUtil.recordPageViewOnFlurry();
		mDatabase = new MelltooDbHelper(ActivityChat.this);
		// The lists must exist before initView runs, because initView can start tasks whose
		// results are added to them.
		chatListWebService = new ArrayList<MelltooDbBean>();
		chatListMain = new ArrayList<>();
		mChatsViewList = new ArrayList<ChatViewBean>();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tasks and handlers are stopped and dialogs dismissed before the socket is torn
		// down, so no callback touches a window that is gone.
		cancelAllAsync();
		if (client != null) {
			client.disconnect();
			client = null;
		}

		// Cleared so that a later instance does not start in reconnect mode.
		sFromOtherActivity = false;
	}

	/**
	 * Cancels every notification the app has posted, not only chat ones; any failure is ignored.
	 */
	public void clearNotificationStatus() {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		clearNotificationStatus();
		MellTooUtil.googleAnalytics("chat activty", this);
		// Three resume cases are checked in order. A push opened from the background (preference
		// "frompushbackground") resets that flag first so it is handled only once, then refetches
		// the product. A return from a picker only reconnects an existing socket that reports not
		// connected. A return after onStop dropped the socket builds and connects a new one.
		if (mPrefs.getString("frompushbackground", "").equalsIgnoreCase("true")) {
			mPrefs.edit().putString("frompushbackground", "false").commit();
			sFromOtherActivity = false;
			// Partner and post are reloaded from the push preferences only when the relaunch
			// intent carries chatOtherUserFromBack; otherwise the current values are reused.
			if (getIntent() != null
					&& getIntent().getStringExtra("chatOtherUserFromBack") != null) {
				mUserIdToFromPreviousActivity = mPrefs.getString("pushchatuserid", "");
				postId = mPrefs.getString("pushchatproductid", "");
				firstMsg = false;
			}
			fetchProductInfo(postId, mUserIdToFromPreviousActivity, "frompushBackGround");
		} else if (mOnActivityResult) {
			mOnActivityResult = false;
			sFromOtherActivity = false;
			if (client != null) {
				if (!client.isConnected()) {
					if (client == null) {
						initSocket();
						connectSocket();
					} else {
						connectSocket();
					}
				}
			}
		} else if (sFromOtherActivity) {
			sFromOtherActivity = false;
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Appends a tappable row that asks for the history page older than mFirstMessageTimeStamp.
	 * Callers add it before the first bubble, so it sits at the top of the list.
	 */
	protected void addLoadMoreView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.chat_load_more_layout, null);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
					mIsHistory = "1";
					// With exactly one stored row and no server history yet, the paging point is
					// taken from mLastTimeStamp instead.
					if (chatListDb != null && chatListDb.size() == 1
							&& chatListWebService.size() == 0) {
						mFirstMessageTimeStamp = mLastTimeStamp;
					}
					// Started with the tag "loadMore"; afterGettingChatHistory with that tag
					// resets mIsHistory and merges the page through customAsynTask.
					mAsyncTaskChatDialogData = new AsyncTaskPushChatDialogData(
							ActivityChat.this, mUserIdToFromPreviousActivity, postId,
							"loadMore", mIsHistory, mFirstMessageTimeStamp).execute();
				} else {
					MellTooUtil.showMsgDialog(ActivityChat.this,
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.no_internet));
				}
			}
		});
		mChatMainBodyLinearLayout.addView(v);
	}

	/**
	 * FetchChatFromDbAtStart reads the rows off the main thread and draws them in onPostExecute.
	 */
	private void fetchDataFromDb() {
		mAsyncTaskFetchChatDb = new FetchChatFromDbAtStart().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While a picker is open the socket stays up, so the result can be sent at once; otherwise
		// the socket is closed and sFromOtherActivity asks onResume to reconnect.
		if (!mOnActivityResult) {
			if (client != null) {
				client.disconnect();
				client = null;
				sFromOtherActivity = true;
			}
		}
	}

	private void initView() {

		mPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityChat.this);

		mPostName = (TextView) findViewById(R.id.chat_product_name);
		mPostPrice = (TextView) findViewById(R.id.chat_product_price);
		mSellerName = (TextView) findViewById(R.id.chat_product_time_ago);
		mPostTime = (TextView) findViewById(R.id.activity_chat_time);
		mProductImageView = (ImageView) findViewById(R.id.chat_product_picture);
		mUserNameTextView = (TextView) findViewById(R.id.activity_chat_top_title);
		mUserPicImageView = (ImageView) findViewById(R.id.top_bar_user_pic);
		mAttachmentImageView = (ImageView) findViewById(R.id.activity_chat_attachment);
		mAttachmentLayout = (LinearLayout) findViewById(R.id.attachments_layout);
		mSendChatLayout = (LinearLayout) findViewById(R.id.activity_chat_bottom_layout);
		mAttachCamera = (TextView) findViewById(R.id.attachments_camera);
		mAttachGallery = (TextView) findViewById(R.id.attachments_gallery);
		mAttachLocation = (TextView) findViewById(R.id.attachments_location);
		mAttachVideo = (TextView) findViewById(R.id.attachments_video);
		mTopBarBackImageView = (ImageView) findViewById(R.id.activity_chat_top_back);
		mTopBarLogoImageView = (ImageView) findViewById(R.id.top_bar_user_pic_frame);
		mEnterChatEditText = (EditText) findViewById(R.id.activity_chat_enter_chat);
		mSendChatImageView = (ImageView) findViewById(R.id.activity_chat_send);
		mChatMainBodyLinearLayout = (LinearLayout) findViewById(R.id.activity_chat_main_body_layout);
		mScrollView = (ScrollView) findViewById(R.id.chat_scrollview);
		mSettingImageView = (ImageView) findViewById(R.id.activity_chat_top_right_icon);
		mBlockUserImageView = (TextView) findViewById(R.id.activity_chat_block);
		mResetImageView = (ImageView) findViewById(R.id.activity_chat_top_right_reset);
		mChatOtherTextView = (TextView) findViewById(R.id.chat_other_user);
		mOtherChatCounterTextView = (TextView) findViewById(R.id.chat_other_user_counter);
		mOtherChatPopUpLayout = (LinearLayout) findViewById(R.id.chat_other_user_layout);
		handler = new Handler();
		mConnectHandler = new Handler();

		mConnectSocketHandler = new Handler();

		ipadress = MellTooConstants.CHAT_URL
				+ mPrefs.getString("userid", "");

		imageLoader = new ImageUrlLoaderUtils(ActivityChat.this);

		mResetImageView.setOnClickListener(this);
		mAttachmentImageView.setOnClickListener(this);
		mAttachCamera.setOnClickListener(this);
		mAttachGallery.setOnClickListener(this);
		mAttachVideo.setOnClickListener(this);
		mAttachLocation.setOnClickListener(this);
		mTopBarBackImageView.setOnClickListener(this);
		mTopBarLogoImageView.setOnClickListener(this);
		mSendChatImageView.setOnClickListener(this);
		mSettingImageView.setOnClickListener(this);
		mBlockUserImageView.setOnClickListener(this);

		// Opened from a post's detail page: the intent carries everything the header needs, so the
		// header is filled at once and the history request starts with the tag "frompostdetail".
		if (getIntent() != null && getIntent().hasExtra("postName")) {
			mPostNameString = getIntent().getStringExtra("postName");
			mPostPriceString = getIntent().getStringExtra("postPrice");
			mSellerNameString = getIntent().getStringExtra("sellerName");
			mPostTimeString = MellTooUtil.findTimeStamp(getIntent().getStringExtra("time"),
					ActivityChat.this);
			mUrl = getIntent().getStringExtra("imgUrl");
			postId = getIntent().getStringExtra("postid");
			mUserUrl = getIntent().getStringExtra("userImgUrl");
			mPostName.setText(mPostNameString);

			MellTooUtil.appendCurrencyAtEnd(mPostPrice, mPostPriceString);
			mSellerName.setText(getResources().getString(R.string.seller_text) + ":"
					+ " " + mSellerNameString);
			mPostTime.setText(mPostTimeString);
			mUserIdToFromPreviousActivity = getIntent().getStringExtra("useridto");
			mUserNameTextView.setText(mSellerNameString);
			imageLoader.setImage(mProductImageView, mUrl, false);
			imageLoader.setImage(mUserPicImageView, mUserUrl, false);
			if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
				mAsyncTaskChatDialogData = new AsyncTaskPushChatDialogData(ActivityChat.this,
						mUserIdToFromPreviousActivity, postId, "frompostdetail",
						mIsHistory, "0").execute();
			} else {
				MellTooUtil.showMsgDialog(ActivityChat.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet));
			}
		}

		// Opened from a chat push: only partner and post ids are known, so the product is fetched
		// with the tag "frompush" and setChatDataFromService fills the header. These three extra
		// checks do not exclude each other, so an intent carrying several of the extras runs every
		// matching path.
		if (getIntent() != null && getIntent().hasExtra("chatOtherUser")) {
			mUserIdToFromPreviousActivity = getIntent().getStringExtra("chatOtherUser");
			firstMsg = false;
			postId = getIntent().getStringExtra("chatProductId");
			fetchProductInfo(postId, mUserIdToFromPreviousActivity, "frompush");
		}

		// Opened from the activity list: the same steps as the push case, but with the tag
		// "fromactivity".
		if (getIntent() != null && getIntent().hasExtra("chatOtherUserActivity")) {
			mUserIdToFromPreviousActivity = getIntent().getStringExtra(
					"chatOtherUserActivity");
			firstMsg = false;
			postId = getIntent().getStringExtra("chatProductId");
			fetchProductInfo(postId, mUserIdToFromPreviousActivity, "fromactivity");
		}

	}

	/**
	 * Cancels only tasks in the RUNNING state and leaves pending or finished tasks alone. Both
	 * progress dialogs are dismissed so neither outlives the window.
	 */
	private void cancelAllAsync() {
		if (mAsyncTaskFetchChatDb != null) {
			if (mAsyncTaskFetchChatDb.getStatus().equals(AsyncTask.Status.RUNNING)) {
				mAsyncTaskFetchChatDb.cancel(true);
			}
		}

		if (mAsyncTaskChatDialogData != null) {
			if (mAsyncTaskChatDialogData.getStatus().equals(AsyncTask.Status.RUNNING)) {
				mAsyncTaskChatDialogData.cancel(true);
			}
		}

		if (mAsyncTaskBlockUser != null) {
			if (mAsyncTaskBlockUser.getStatus().equals(AsyncTask.Status.RUNNING)) {
				mAsyncTaskBlockUser.cancel(true);
			}
		}

		if (mAsyncTaskChatData != null) {
			if (mAsyncTaskChatData.getStatus().equals(AsyncTask.Status.RUNNING)) {
				mAsyncTaskChatData.cancel(true);
			}
		}

		if (mAsyncTaskCustom != null) {
			if (mAsyncTaskCustom.getStatus().equals(AsyncTask.Status.RUNNING)) {
				mAsyncTaskCustom.cancel(true);
			}
		}

		if (mAsyncTaskDeleteChat != null) {
			if (mAsyncTaskDeleteChat.getStatus().equals(AsyncTask.Status.RUNNING)) {
				mAsyncTaskDeleteChat.cancel(true);
			}
		}

		if (mConnectSocketHandler != null) {
			mConnectSocketHandler.removeCallbacks(null);
		}

		if (mConnectHandler != null) {
			mConnectHandler.removeCallbacks(null);
		}

		if (mConnectionProgressDialog != null) {
			if (mConnectionProgressDialog.isShowing()) {
				mConnectionProgressDialog.dismiss();
			}
		}

		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	}

	/**
	 * Starts AsyncTaskPushChatData for the product with an origin tag; setChatDataFromService
	 * branches on that same tag. Without a network, a message dialog is shown instead.
	 */
	private void fetchProductInfo(String productId, String otherUserId, String from) {
		if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
			mAsyncTaskChatData = new AsyncTaskPushChatData(ActivityChat.this,
					ActivityChat.this, productId, from).execute();
		} else {
			MellTooUtil.showMsgDialog(ActivityChat.this,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Handles text frames. An acknowledgement has the form
	 * "#OnlineAcknowledgeMent:<userId>:<postId>". Splitting on ':' puts the user id in token 1 and
	 * the post id in token 2, so "#OnlineAcknowledgeMent:42:7" gives user 42 and post 7.
	 */
	private void manageOtherUserOnlineStatus(final String message) {
		// runOnUiThread runs the body at once when already on the main thread and posts it
		// otherwise, so the view changes below always happen on the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String tempUserId = "";
				String tempPostId = "";
				if (message.contains("OnlineAcknowledgeMent")) {
					try {
						String[] token = message.split(":");
						tempUserId = token[1];
						tempPostId = token[2];
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only an acknowledgement from the current partner for the current post
					// counts. Every registered sent bubble then shows the double tick, and the
					// database marks the conversation read.
					if (tempUserId.equalsIgnoreCase(mUserIdToFromPreviousActivity)
							&& tempPostId.equalsIgnoreCase(postId)) {
						for (int i = 0; i < mChatsViewList.size(); i++) {
							View view = mChatsViewList.get(i).getView();
							ImageView bar = (ImageView) view
									.findViewById(R.id.chat_other_progress);
							ImageView singleTick = (ImageView) view
									.findViewById(R.id.chat_other_single_tick);
							ImageView doubleTick = (ImageView) view
									.findViewById(R.id.chat_other_double_tick);
							bar.setVisibility(View.GONE);
							singleTick.setVisibility(View.GONE);
							doubleTick.setVisibility(View.VISIBLE);
						}
						mDatabase.open();
						mDatabase.markAllMessageRead(tempUserId,
								mPrefs.getString("userid", ""), tempPostId);
						mDatabase.close();
					}
				}
			}
		});
	}

	/**
	 * Creates a client for ipadress without connecting it; connectSocket does the connect. Text
	 * frames go to manageOtherUserOnlineStatus, binary frames to getBytemsg, and a successful
	 * connect to connected().
	 */
	private void initSocket() {

		client = new WebSocketClient(URI.create(ipadress), new Listener() {

			@Override
			public void onConnect() {
				connected();
			}

			@Override
			public void onMessage(String message) {
				manageOtherUserOnlineStatus(message);
			}

			@Override
			public void onMessage(byte[] data) {
				getBytemsg(data);
			}

			@Override
			public void onDisconnect(int code, String reason) {
			}

			// On error the connection dialog is closed and the client discarded, so the next send
			// or refresh builds a fresh one.
			@Override
			public void onError(Exception error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"An error occurred! Please refresh your connection",
								Toast.LENGTH_SHORT).show();
						if (mConnectionProgressDialog != null) {
							if (mConnectionProgressDialog.isShowing()) {
								mConnectionProgressDialog.dismiss();
							}
						}
						if (client != null) {
							client.disconnect();
							client = null;
						}
					}
				});
			}
		}, extraHeaders);

	}

	/**
	 * Dispatches clicks by identity against the stored views; only the matching branch runs.
	 */
	@Override
	public void onClick(View v) {
		if (v == mAttachmentImageView) {
			// Toggling the attachment panel also re-anchors the scroll view. It sits above the
			// input bar when the panel hides and above the panel when it shows, and always below
			// the top details bar.
			if (mAttachmentLayout.getVisibility() == View.VISIBLE) {
				mAttachmentLayout.setVisibility(View.GONE);
				LayoutParams p = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.ABOVE, R.id.activity_chat_bottom_layout);
				p.addRule(RelativeLayout.BELOW, R.id.activity_chat_top_details_bar);
				mScrollView.setLayoutParams(p);
			} else {
				mAttachmentLayout.setVisibility(View.VISIBLE);
				LayoutParams p = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.ABOVE, R.id.attachments_layout);
				p.addRule(RelativeLayout.BELOW, R.id.activity_chat_top_details_bar);
				mScrollView.setLayoutParams(p);
			}
		} else if (v == mSettingImageView) {
			showSettingDialog();
		} else if (v == mAttachCamera) {
			mAttachmentLayout.setVisibility(View.GONE);
			// The camera is launched only when external storage is mounted and writable, because
			// the photo is written to a file there; otherwise the tap only hides the panel.
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} else {
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (mExternalStorageAvailable && mExternalStorageWriteable) {
				// Photos go into a folder named "<myUserId>-<partnerId>", in a file named after
				// the current time in milliseconds with a .jpg suffix.
				File imagesFolder = new File(Environment.getExternalStorageDirectory(),
						"/" + mPrefs.getString("userid", "") + "-"
								+ mUserIdToFromPreviousActivity);
				if (!imagesFolder.exists()) {
					imagesFolder.mkdirs();
				}
				File image = new File(imagesFolder, System.currentTimeMillis() + ".jpg");
				mUriSavedImage = Uri.fromFile(image);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriSavedImage);
				// Set before launching so that onStop keeps the socket while the camera is in
				// front.
				mOnActivityResult = true;
				startActivityForResult(intent, 21);
			}
		} else if (v == mAttachGallery) {
			mAttachmentLayout.setVisibility(View.GONE);
			try {
				mOnActivityResult = true;
				Intent picImage = new Intent();
				picImage.setAction(Intent.ACTION_PICK);
				picImage
						.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picImage, 31);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == mAttachLocation) {
			mOnActivityResult = true;
			mAttachmentLayout.setVisibility(View.GONE);
			startActivityForResult(new Intent(ActivityChat.this,
					ActivityChatLocation.class), 100);
		} else if (v == mAttachVideo) {
			mAttachmentLayout.setVisibility(View.GONE);
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Asks for video quality 1 and a 30-second limit, under request code 11.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			intent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 30);
			startActivityForResult(intent, 11);
		} else if (v == mTopBarLogoImageView) {
			if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
				// Opening the partner's profile needs a signed-in user; otherwise the sign-in
				// screen opens instead.
				if (!mPrefs.getBoolean("signedin", false)) {
					startActivity(new Intent(ActivityChat.this, ActivitySignIn.class));
				} else {
					Intent intent = new Intent(ActivityChat.this,
							ActivityOtherUserProfile.class);
					intent.putExtra("activityOtherUserProfile",
							mUserIdToFromPreviousActivity);
					startActivity(intent);
				}
			} else {
				MellTooUtil.showMsgDialog(ActivityChat.this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mTopBarBackImageView) {
			finish();
		} else if (v == mBlockUserImageView) {
			// Blocking asks for confirmation first; the request runs only after Yes, and only with
			// a network.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityChat.this);
			alertDialog.setTitle(getResources().getString(R.string.app_name));
			alertDialog.setMessage(getResources().getString(R.string.block_this_user));
			alertDialog.setIcon(R.drawable.ic_launcher);
			alertDialog.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
								mAsyncTaskBlockUser = new AsyncTaskBlockUser(
										ActivityChat.this,
										mUserIdToFromPreviousActivity).execute();

							} else {
								MellTooUtil.showMsgDialog(ActivityChat.this,
										getResources().getString(R.string.app_name),
										getResources().getString(R.string.no_internet));
							}
						}
					});
			alertDialog.setNegativeButton(getResources().getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		} else if (v == mSendChatImageView) {
			// The keyboard is hidden in every case, but a message is built only while the socket
			// is connected; a tap without a connection sends nothing.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (client != null && client.isConnected()) {
				sendMessageViaSendButton();
			}
		} else if (v == mResetImageView) {
			if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
				// disconnect keeps the client object, so connectSocket reuses it and calls connect
				// again if the client reports not connected.
				if (client != null) {
					client.disconnect();
				}
				connectSocket();
			} else {
				MellTooUtil.showMsgDialog(

				ActivityChat.this, getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet)

				);
			}
		}
	}

	/**
	 * Guards run in order: network, then a known partner (an id other than "0"), then non-blank
	 * text.
	 */
	private void sendMessageViaSendButton() {
		String chatString = mEnterChatEditText.getText().toString();
		flurrySendEvent();
		if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
			if (!mUserIdToFromPreviousActivity.equalsIgnoreCase("0")) {
				if (chatString.trim().length() != 0) {
					// The local timestamp is taken before sendMsg so that the header and the drawn
					// bubble carry the same value; this shared value is how the later echo finds
					// this bubble.
					mEnterChatEditText.setText("");
					mLocalTimeStamp = System.currentTimeMillis();
					sendMsg(chatString, 1);
					// Status "0" keeps the pending icons on the new bubble, and makeLayout stores
					// the row with mLastTimeStamp as its server timestamp.
					mChatStatus = "0";
					makeLayout(chatString, null, null, null, null, "send", mLastTimeStamp);
				} else {
					MellTooUtil.showMsgDialog(ActivityChat.this,
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.enter_chat));
				}
			} else {
				MellTooUtil.showMsgDialog(ActivityChat.this,
						getResources().getString(R.string.app_name), "id is 0");
			}
		} else {
			MellTooUtil.showMsgDialog(ActivityChat.this,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}
	}

	private void showSettingDialog() {
		final Dialog dialog = new Dialog(ActivityChat.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_chat_setting);

		RelativeLayout close = (RelativeLayout) dialog
				.findViewById(R.id.dialog_chat_setting_relative_layout);
		Button clearHistory = (Button) dialog.findViewById(R.id.dialog_chat_setting_clear_history);
		Button setting = (Button) dialog.findViewById(R.id.dialog_chat_setting);
		Button refresh = (Button) dialog.findViewById(R.id.dialog_chat_setting_clear_refresh);

		clearHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clear history removes the stored rows for this user, the partner and this post,
				// then starts AsyncTaskDeleteChat with the partner, the post and mLastTimeStamp.
				// After that it empties the view and the lists and re-adds the load-more row with
				// the paging point reset to "0".
				mDatabase.open();
				// Both ids are parsed as integers, so the stored user id and the partner id must
				// be numeric here.
				mDatabase.deleteRecords(Integer.parseInt(mPrefs.getString("userid", "")),
						Integer.parseInt(mUserIdToFromPreviousActivity), postId);
				mDatabase.close();

				mAsyncTaskDeleteChat = new AsyncTaskDeleteChat(ActivityChat.this,
						mUserIdToFromPreviousActivity, postId, mLastTimeStamp).execute();

				mChatMainBodyLinearLayout.removeAllViews();
				addLoadMoreView();
				mFirstMessageTimeStamp = "0";
				if (mChatsViewList != null) {
					mChatsViewList.clear();
				}
				chatListWebService.clear();
				chatListMain.clear();
				mChatsViewList.clear();
			}
		});

		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent settingIntent = new Intent(ActivityChat.this,
						ActivitySettingPushNotification.class);
				settingIntent.putExtra("Chat", "fromChat");
				startActivity(settingIntent);
			}
		});

		// Refresh reconnects only when a network is present; otherwise the dialog stays open and a
		// message is shown.
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
					dialog.dismiss();
					if (client != null) {
						client.disconnect();
					}
					connectSocket();
				} else {
					MellTooUtil.showMsgDialog(ActivityChat.this,
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.no_internet));
				}
			}
		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// Packs the fixed 52-byte message header sent ahead of every payload.
	public byte[] resultentArray(byte[] clientid, byte[] userid, byte[] type, byte[] pid,
			byte[] time, byte[] username, byte[] localTime, byte[] push) {
		// Byte layout: 0–3 client id, 4–7 recipient id, 8–11 message type, 12–15 post id, 16–31
		// the 16-byte name field, 32–39 local time, 40–43 push, 44–51 server time. getBytemsg
		// reads frames with the same offsets. The time parameter lands last even though it comes
		// fifth in the parameter list. Each source array must be at least as long as its slot, or
		// the copy throws ArrayIndexOutOfBoundsException; any longer array is cut to its slot.
		byte[] combined = new byte[52];
		for (int i = 0; i < 4; i++) {
			combined[i] = clientid[i];
		}
		for (int i = 0; i < 4; i++) {
			combined[i + 4] = userid[i];
		}

		for (int i = 0; i < 4; i++) {
			combined[i + 8] = type[i];
		}

		for (int i = 0; i < 4; i++) {
			combined[i + 12] = pid[i];
		}

		for (int i = 0; i < 16; i++) {
			combined[i + 16] = username[i];
		}

		for (int i = 0; i < 8; i++) {
			combined[i + 32] = localTime[i];
		}

		for (int i = 0; i < 4; i++) {
			combined[i + 40] = push[i];
		}

		for (int i = 0; i < 8; i++) {
			combined[i + 44] = time[i];
		}
		return combined;
	}

	/**
	 * Appends the image at mProfilePicPath to the header, decoded as RGB_565 and re-encoded as
	 * JPEG at quality 100. mProfilePicPath must name a decodable image, because compress needs a
	 * non-null bitmap.
	 */
	public byte[] addImg(byte[] header) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeFile(mProfilePicPath, option);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteImgArray = stream.toByteArray();
		// The frame is header length plus image length, so a 30,000-byte JPEG gives 52 + 30,000 =
		// 30,052 bytes.
		int n = header.length;
		byte[] combined = new byte[header.length + byteImgArray.length];
		for (int i = 0; i < n; i++) {
			combined[i] = header[i];
		}

		for (int i = 0; i < byteImgArray.length; i++) {
			combined[n + i] = byteImgArray[i];
		}
		return combined;
	}

	/**
	 * Encodes the text with the platform default charset, the same one the receiving side uses
	 * through new String(byte[]); for example, "hi" adds 2 bytes for a 54-byte frame.
	 */
	public byte[] addStr(byte[] header, String chatString) {
		int n = header.length;
		String text = chatString;
		byte[] bytes = text.getBytes();
		byte[] combined = new byte[header.length + bytes.length];
		for (int i = 0; i < n; i++) {
			combined[i] = header[i];
		}

		for (int i = 0; i < bytes.length; i++) {
			combined[n + i] = bytes[i];
		}
		return combined;
	}

	/**
	 * The payload is a JSON object with the keys locationtext, latitude and longitude, filled from
	 * the picker fields; writeMessagesToDbOrListOrAddToLayout and fetchHistoryAndAddToList read
	 * the same keys.
	 */
	public byte[] addLocation(byte[] header) {
		int n = header.length;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("locationtext", locationStringFromActivity);
			jsonObject.put("latitude", latitudeStringFromActivity);
			jsonObject.put("longitude", longitudeStringDromActivity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String text = jsonObject.toString();
		byte[] bytes = text.getBytes();
		byte[] combined = new byte[header.length + bytes.length];
		for (int i = 0; i < n; i++) {
			combined[i] = header[i];
		}

		for (int i = 0; i < bytes.length; i++) {
			combined[n + i] = bytes[i];
		}
		return combined;
	}

	/**
	 * Builds the header, then a payload chosen by type: 1 is text, 2 is location, 3 is image.
	 * Nothing happens while client is null.
	 */
	public void sendMsg(String chatString, int dataType) {
		if (client != null) {
			byte[] result = null;
			// The stored user id, the partner id and postId are parsed as ints and mLastTimeStamp
			// as a long, so each must be numeric or the call throws NumberFormatException.
			byte[] clientid = BitConverter.GetBytes(Integer.parseInt(mPrefs.getString("userid",
					"")));
			byte[] userid = BitConverter.GetBytes(Integer
					.parseInt(mUserIdToFromPreviousActivity));
			byte[] type = BitConverter.GetBytes(dataType);
			byte[] post_id = BitConverter.GetBytes(Integer.parseInt(postId));
			byte[] time = BitConverter.GetBytes(Long.parseLong(mLastTimeStamp));

			byte[] localTime = BitConverter.GetBytes(mLocalTimeStamp);

			// Outgoing frames always carry push 0 and leave the 16-byte name field zeroed.
			byte[] push = BitConverter.GetBytes(0);

			byte[] user = new byte[16];

			byte[] header = resultentArray(clientid, userid, type, post_id, time, user,
					localTime, push);
			if (dataType == 1) {
				result = addStr(header, chatString);
			}
			if (dataType == 2) {
				result = addLocation(header);
			}
			if (dataType == 3) {
				result = addImg(header);
			}
			// Resets the shared retry counter so the new message gets its full set of retries.
			i = 0;
			setMsgForSend(result);
		}
	}

	/**
	 * Sends at once when connected; otherwise starts a connect and tries again after 500 ms. With
	 * i at 0 and no connection, retries run at about 500, 1000 and 1500 ms, each raising i after
	 * its nested attempt. The check at 2000 ms sees i == 3 and stops, so the frame is dropped if
	 * the socket never connects.
	 */
	public void setMsgForSend(final byte[] res) {
		if (mConnectionProgressDialog != null) {
			if (mConnectionProgressDialog.isShowing()) {
				mConnectionProgressDialog.dismiss();
			}
		}
		if (client != null && client.isConnected()) {
			if (mConnectionProgressDialog != null
					&& mConnectionProgressDialog.isShowing()) {
				mConnectionProgressDialog.dismiss();
			}
			client.send(res);
			i = 0;
		} else {
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
			// A new Handler is created on each failed attempt, so this method must run on a thread
			// with a Looper, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (i < 3) {
						setMsgForSend(res);
						i++;
					}
				}
			}, 500);

		}
	}

	/**
	 * Fills the post header from fetched product data and shows the input bar, then branches on
	 * the origin tag. "frompush" shows the partner from preferences, replays the database and
	 * connects. Every other tag starts AsyncTaskPushChatDialogData with that same tag and the
	 * current mIsHistory.
	 */
	public void setChatDataFromService(String mProductName, String mProductImageUrl,
			String mName, String mPrice, String mCreateDate, String mFrom, String mProfilePic) {
		mPostName.setText(mProductName);
		MellTooUtil.appendCurrencyAtEnd(mPostPrice, mPrice);
		mSellerName.setText(getResources().getString(R.string.seller_text) + ":" + " "
				+ mName);
		mPostTime.setText(MellTooUtil.findTimeStamp(mCreateDate, ActivityChat.this));
		mUrl = mProductImageUrl;
		mSendChatLayout.setVisibility(View.VISIBLE);
		imageLoader.setImage(mProductImageView, mUrl, false);

		if (mFrom.equalsIgnoreCase("frompush")) {
			String name = mPrefs.getString("usernamechatfromdialog", "");
			mUserNameTextView.setText(name);
			imageLoader.setImage(mUserPicImageView, mPrefs.getString("userpicchatfromdialog",
					""), false);
			fetchDataFromDb();
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
		} else if (mFrom.equalsIgnoreCase("frompushBackGround")) {
			if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
				mAsyncTaskChatDialogData = new AsyncTaskPushChatDialogData(ActivityChat.this,
						mUserIdToFromPreviousActivity, postId, mFrom, mIsHistory, "0")
						.execute();
			} else {
				MellTooUtil.showMsgDialog(ActivityChat.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet));
			}
		} else {
			if (MellTooUtil.isNetworkAvailable(ActivityChat.this)) {
				mAsyncTaskChatDialogData = new AsyncTaskPushChatDialogData(ActivityChat.this,
						mUserIdToFromPreviousActivity, postId, mFrom, mIsHistory, "0")
						.execute();
			} else {
				MellTooUtil.showMsgDialog(ActivityChat.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet));
			}
		}
	}

	/**
	 * Branches on the tag the history request was started with. "fromactivity", "frompostdetail",
	 * "frompushBackGround" and any unknown tag such as "from" replay the database. "frompush" only
	 * updates the partner header and connects. "loadMore" merges the new page through
	 * customAsynTask.
	 */
	public void afterGettingChatHistory(String mFrom) {
		if (mFrom.equalsIgnoreCase("fromactivity")) {
			mUserNameTextView.setText(mPrefs.getString("pushchatotherusername", ""));
			imageLoader.setImage(mUserPicImageView, mPrefs.getString("pushchatotheruserpic",
					""), false);

			fetchDataFromDb();
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
		} else if (mFrom.equalsIgnoreCase("frompushBackGround")) {
			mUserNameTextView.setText(mPrefs.getString("pushchatotherusername", ""));
			imageLoader.setImage(mUserPicImageView, mPrefs.getString("pushchatotheruserpic",
					""), false);
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
			// The body is cleared before the replay, so the pushed conversation replaces whatever
			// was on screen.
			mChatMainBodyLinearLayout.removeAllViews();
			fetchDataFromDb();
		} else if (mFrom.equalsIgnoreCase("frompush")) {
			mUserNameTextView.setText(mPrefs.getString("pushchatotherusername", ""));
			imageLoader.setImage(mUserPicImageView, mPrefs.getString("pushchatotheruserpic",
					""), false);
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
		} else if (mFrom.equalsIgnoreCase("loadMore")) {
			mIsHistory = "0";
			mAsyncTaskCustom = new customAsynTask().execute();
		} else if (mFrom.equalsIgnoreCase("frompostdetail")) {
			fetchDataFromDb();
			if (client == null) {
				initSocket();
				connectSocket();
			} else {
				connectSocket();
			}
		} else {
			mUserNameTextView.setText(mPrefs.getString("pushchatotherusername", ""));
			imageLoader.setImage(mUserPicImageView, mPrefs.getString("pushchatotheruserpic",
					""), false);
			fetchDataFromDb();
		}
	}

	/**
	 * Rebuilds the whole list with server rows first, then database rows, so older history sits
	 * above newer. The merged list replaces the stored conversation, is redrawn, and is then
	 * emptied.
	 */
	private void showViewFromMainList() {

		if (chatListDb != null && chatListWebService != null && chatListMain != null) {
			if (chatListWebService.size() > 0) {
				for (int i = 0; i < chatListWebService.size(); i++) {
					chatListMain.add(chatListWebService.get(i));
				}
			}
			if (chatListDb.size() > 0) {
				for (int i = 0; i < chatListDb.size(); i++) {
					chatListMain.add(chatListDb.get(i));
				}
			}
		}

		insertAllRecordsToDb();

		if (chatListMain != null && chatListMain.size() > 0) {
			mChatMainBodyLinearLayout.removeAllViews();
			callMakeLayoutMethod(chatListMain);
		}

		chatListMain.clear();
	}

	/**
	 * Replaces the stored conversation in the background: it deletes every row for this user, the
	 * partner and this post, then inserts the copied records in order.
	 */
	private void insertAllRecordsToDb() {
		// the thread keeps its own copy: the list is cleared once shown
		final List<MelltooDbBean> records = new ArrayList<MelltooDbBean>(chatListMain);

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				if (mDatabase != null && chatListMain != null) {
					mDatabase.open();
					mDatabase.deleteRecords(Integer.parseInt(mPrefs
							.getString("userid", "")), Integer
							.parseInt(mUserIdToFromPreviousActivity), postId);

					for (int i = 0; i < records.size(); i++) {
						mDatabase.insertInTable(records.get(i));
					}
					mDatabase.close();
				}
			}
		});

		t.start();
	}

	/**
	 * Redraws rows without persisting them, since isInsert is false. mChatTime and mChatStatus are
	 * set for each row because makeLayout reads them. A text row is "send" when its sender is this
	 * user, while image and location rows are "recieve" when their sender is the partner.
	 */
	private void callMakeLayoutMethod(List<MelltooDbBean> list) {
		int userId;
		int userIdFrom = Integer.parseInt(mPrefs.getString("userid", ""));
		for (int i = 0; i < list.size(); i++) {
			isInsert = false;
			mChatTime = list.get(i).getmChatTime();
			userId = list.get(i).getmUserIdFrom();
			mChatStatus = list.get(i).getmChatStatus();

			// The first row sets the paging point and adds the load-more row; runOnUiThread runs
			// that at once on the main thread, so the row lands above the first bubble.
			if (i == 0) {
				mFirstMessageTimeStamp = list.get(i).getmTimeStamp();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addLoadMoreView();
					}
				});
			}

			if (list.get(i).getmMessageType().equals("1")) {
				if (userId == userIdFrom) {
					makeLayout(list.get(i).getmDataValue(), null, null, null, null, "send",
							list.get(i).getmTimeStamp());
				} else {
					makeLayout(list.get(i).getmDataValue(), null, null, null, null,
							"recieve", list.get(i).getmTimeStamp());
				}
			}
			if (list.get(i).getmMessageType().equals("3")) {
				if (userId == Integer.parseInt(mUserIdToFromPreviousActivity)) {
					makeLayout(null, list.get(i).getmDataValue(), null, null, null,
							"recieve", list.get(i).getmTimeStamp());
				} else {
					makeLayout(null, list.get(i).getmDataValue(), null, null, null, "send",
							list.get(i).getmTimeStamp());
				}
			}
			if (list.get(i).getmMessageType().equals("2")) {

				if (userId == Integer.parseInt(mUserIdToFromPreviousActivity)) {

					makeLayout(null, null, list.get(i).getmDataValue(), list.get(i)
							.getmLatitude(), list.get(i).getmLongitude(), "recieve",
							list.get(i).getmTimeStamp());
				} else {
					makeLayout(null, null, list.get(i).getmDataValue(), list.get(i)
							.getmLatitude(), list.get(i).getmLongitude(), "send",
							list.get(i).getmTimeStamp());
				}
			}
		}
		// Restored so that later live messages are persisted again.
		isInsert = true;
	}

	/**
	 * Draws one message bubble and, while isInsert is true, stores it. The one non-null content
	 * among chatString, profilePicPath and the location triple selects text, image or location.
	 * "send" fills the views whose ids contain "other" and hides the "me" group; "recieve" does
	 * the reverse.
	 */
	private void makeLayout(String chatString, String profilePicPath,
			String locationString, String latitudeString, String longitudeString,
			String chatSend, String timeStamp) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.activity_chat_chats_layout, null);

		final RelativeLayout mChatMeLayout = (RelativeLayout) v
				.findViewById(R.id.chat_me_layout);
		final RelativeLayout mChatOtherLayout = (RelativeLayout) v
				.findViewById(R.id.chat_other_layout);

		final ImageView mChatOtherImageView = (ImageView) v
				.findViewById(R.id.chat_other_chat_content_image);
		TextView mChatOtherText = (TextView) v.findViewById(R.id.chat_other_chat_content);
		final TextView mOtherCurrentTime = (TextView) v.findViewById(R.id.chat_other_time);
		TextView mLocationOtherTextView = (TextView) v
				.findViewById(R.id.chat_other_chat_location);
		ImageView mLocationOtherImageView = (ImageView) v
				.findViewById(R.id.chat_other_chat_location_image);

		final ImageView mChatMeImageView = (ImageView) v
				.findViewById(R.id.chat_me_chat_content_image);
		TextView mChatMeText = (TextView) v.findViewById(R.id.chat_me_chat_content);
		final TextView mMeCurrentTime = (TextView) v.findViewById(R.id.chat_me_time);
		TextView mLocationMeTextView = (TextView) v
				.findViewById(R.id.chat_me_chat_location);
		ImageView mLocationMeImageView = (ImageView) v
				.findViewById(R.id.chat_me_chat_location_image);

		MelltooDbBean mBean = new MelltooDbBean();
		String formattedTime = "";

		// Clock text in HH:mm for the current time, for example 14:05; new bubbles show it and it
		// is stored as the row's chat time.
		try {
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			formattedTime = sdf.format(now);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final FrameLayout chatMeFrameLayout = (FrameLayout) v
				.findViewById(R.id.chat_me_relative);
		final FrameLayout chatOtherLayout = (FrameLayout) v
				.findViewById(R.id.chat_other_relative);
		final TextView chatMeText = (TextView) v.findViewById(R.id.chat_me_relative_text);
		final TextView chatOtherText = (TextView) v
				.findViewById(R.id.chat_other_relative_text);

		// Tapping an image opens it full screen; sFromOtherActivity is set so that onResume
		// reconnects after onStop drops the socket.
		mChatOtherImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sFromOtherActivity = true;
				Intent intent = new Intent(ActivityChat.this, ActivityPinchZoom.class);
				intent.putExtra("pinchzoom", profilePicPath);
				startActivity(intent);
			}
		});

		mChatMeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sFromOtherActivity = true;
				Intent intent = new Intent(ActivityChat.this, ActivityPinchZoom.class);
				intent.putExtra("pinchzoom", profilePicPath);
				startActivity(intent);
			}
		});

		// Tapping a location bubble opens the map screen with this bubble's latitude and
		// longitude.
		chatMeFrameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sFromOtherActivity = true;
				Intent intent = new Intent(ActivityChat.this, ActivityChatLocation.class);
				intent.putExtra("location", locationStringFromActivity);
				intent.putExtra("latitude", latitudeString);
				intent.putExtra("longitude", longitudeString);
				startActivity(intent);
			}
		});

		chatOtherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sFromOtherActivity = true;
				Intent intent = new Intent(ActivityChat.this, ActivityChatLocation.class);
				intent.putExtra("location", locationStringFromActivity);
				intent.putExtra("latitude", latitudeString);
				intent.putExtra("longitude", longitudeString);
				startActivity(intent);
			}
		});

		if (chatSend.equals("send")) {
			ImageView bar = (ImageView) v.findViewById(R.id.chat_other_progress);
			ImageView singleTick = (ImageView) v.findViewById(R.id.chat_other_single_tick);
			ImageView doubleTick = (ImageView) v.findViewById(R.id.chat_other_double_tick);

			// Status "1" shows the single tick and "2" shows both ticks; any other value leaves
			// the icons as inflated.
			mIsSentMessageDoubleTicked = false;
			if (mChatStatus.equalsIgnoreCase("1")) {
				bar.setVisibility(View.GONE);
				singleTick.setVisibility(View.VISIBLE);
				doubleTick.setVisibility(View.GONE);
			} else if (mChatStatus.equalsIgnoreCase("2")) {
				mIsSentMessageDoubleTicked = true;
				bar.setVisibility(View.GONE);
				singleTick.setVisibility(View.VISIBLE);
				doubleTick.setVisibility(View.VISIBLE);
			}
			mChatMeLayout.setVisibility(View.GONE);
			mChatOtherLayout.setVisibility(View.VISIBLE);
			// Only sent text bubbles are registered in mChatsViewList, keyed by mLocalTimeStamp,
			// so only they receive later tick updates.
			if (profilePicPath == null && chatString != null) {
				mChatOtherText.setText(chatString);
				chatMeFrameLayout.setVisibility(View.GONE);
				chatOtherLayout.setVisibility(View.GONE);
				if (isInsert) {
					// New sent rows are added to chatListDb as well, so changeStatusInDb can
					// update them when the acknowledgement arrives.
					mBean.setmUserIdTo(Integer.parseInt(mUserIdToFromPreviousActivity));
					mBean.setmUserIdFrom(Integer.parseInt(mPrefs.getString("userid", "")));
					mBean.setmMessageType("1");
					mBean.setmTimeStamp(timeStamp);
					mBean.setmDataValue(chatString);
					mBean.setmChatTime(formattedTime);
					mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
					mBean.setmPostId(postId);
					mBean.setmChatStatus("0");
					chatListDb.add(mBean);
					mDatabase.open();
					mDatabase.insertInTable(mBean);
					mDatabase.close();
				}
				ChatViewBean bean = new ChatViewBean();
				bean.setView(v);
				bean.setTimeStamp(String.valueOf(mLocalTimeStamp));
				mChatsViewList.add(bean);
			}
			// Sent images hide the clock and every status icon and show a 100×100 thumbnail
			// decoded from the file.
			if (profilePicPath != null && chatString == null) {
				mChatOtherText.setVisibility(View.GONE);
				mChatOtherImageView.setVisibility(View.VISIBLE);
				mChatOtherLayout.setBackgroundResource(0);
				mOtherCurrentTime.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				singleTick.setVisibility(View.GONE);
				doubleTick.setVisibility(View.GONE);
				if (isInsert) {
					mBean.setmUserIdTo(Integer.parseInt(mUserIdToFromPreviousActivity));
					mBean.setmUserIdFrom(Integer.parseInt(mPrefs.getString("userid", "")));
					mBean.setmMessageType("3");
					mBean.setmTimeStamp(timeStamp);
					mBean.setmDataValue(profilePicPath);
					mBean.setmChatTime(formattedTime);
					mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
					mBean.setmPostId(postId);
					mBean.setmChatStatus("0");
					chatListDb.add(mBean);
					mDatabase.open();
					mDatabase.insertInTable(mBean);
					mDatabase.close();
				}
				Bitmap lessMemoryBitmap = MellTooUtil.imageForChat(profilePicPath, 100, 100);
				if (lessMemoryBitmap != null) {
					mChatOtherImageView.setImageBitmap(lessMemoryBitmap);
				}

			}

			// A location needs all three strings; the bubble shows the address text inside the
			// tappable frame.
			if (profilePicPath == null && chatString == null && locationString != null
					&& latitudeString != null && longitudeString != null) {
				bar.setVisibility(View.GONE);
				singleTick.setVisibility(View.GONE);
				doubleTick.setVisibility(View.GONE);
				mChatOtherText.setVisibility(View.GONE);
				mLocationOtherImageView.setVisibility(View.VISIBLE);
				mLocationOtherTextView.setVisibility(View.VISIBLE);
				mChatOtherLayout.setVisibility(View.GONE);
				mOtherCurrentTime.setVisibility(View.GONE);
				chatMeFrameLayout.setVisibility(View.GONE);
				chatOtherLayout.setVisibility(View.VISIBLE);
				if (isInsert) {
					mBean.setmUserIdTo(Integer.parseInt(mUserIdToFromPreviousActivity));
					mBean.setmUserIdFrom(Integer.parseInt(mPrefs.getString("userid", "")));
					mBean.setmMessageType("2");
					mBean.setmTimeStamp(timeStamp);
					mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
					mBean.setmDataValue(locationString);
					mBean.setmLongitude(longitudeString);
					mBean.setmLatitude(latitudeString);
					mBean.setmChatTime(formattedTime);
					mBean.setmPostId(postId);
					mBean.setmChatStatus("0");
					chatListDb.add(mBean);
					mDatabase.open();
					mDatabase.insertInTable(mBean);
					mDatabase.close();
				}
				chatOtherText.setText(locationString);
			}

			// Replayed bubbles show their stored clock text, and new ones show the current time.
			if (isInsert) {
				mOtherCurrentTime.setText(formattedTime);
			} else {
				mOtherCurrentTime.setText(mChatTime);
			}
			// The view is appended only after every field has been set, then the list scrolls to
			// the new bottom.
			addViewToLayout(v);
			scroll();

		} else if (chatSend.equals("recieve")) {
			mChatMeLayout.setVisibility(View.VISIBLE);
			mChatOtherLayout.setVisibility(View.GONE);
			// Every received bubble, live or replayed, turns every registered sent bubble to the
			// double tick.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < mChatsViewList.size(); i++) {
						View view = mChatsViewList.get(i).getView();
						ImageView bar = (ImageView) view.findViewById(R.id.chat_other_progress);
						ImageView singleTick = (ImageView) view
								.findViewById(R.id.chat_other_single_tick);
						ImageView doubleTick = (ImageView) view
								.findViewById(R.id.chat_other_double_tick);
						bar.setVisibility(View.GONE);
						singleTick.setVisibility(View.GONE);
						doubleTick.setVisibility(View.VISIBLE);
					}
				}
			});

			if (profilePicPath == null && chatString != null) {
				mChatMeText.setText(chatString);
				// Received rows are stored with this user as recipient and the partner as sender,
				// and no chat status is set on them.
				if (isInsert) {
					mBean.setmUserIdTo(Integer.parseInt(mPrefs.getString("userid", "")));
					mBean.setmUserIdFrom(Integer.parseInt(mUserIdToFromPreviousActivity));
					mBean.setmMessageType("1");
					mBean.setmTimeStamp(timeStamp);
					mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
					mBean.setmDataValue(chatString);
					mBean.setmChatTime(formattedTime);
					mBean.setmPostId(postId);
					chatListDb.add(mBean);
					mDatabase.open();
					mDatabase.insertInTable(mBean);
					mDatabase.close();
				}
			}
			if (profilePicPath != null && chatString == null) {
				mChatMeText.setVisibility(View.GONE);
				mChatMeImageView.setVisibility(View.VISIBLE);
				mChatMeLayout.setBackgroundResource(0);
				mMeCurrentTime.setVisibility(View.GONE);
				if (isInsert) {
					mBean.setmUserIdTo(Integer.parseInt(mPrefs.getString("userid", "")));
					mBean.setmUserIdFrom(Integer.parseInt(mUserIdToFromPreviousActivity));
					mBean.setmMessageType("3");
					mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
					mBean.setmTimeStamp(timeStamp);
					mBean.setmDataValue(profilePicPath);
					mBean.setmChatTime(formattedTime);
					mBean.setmPostId(postId);
					chatListDb.add(mBean);
					mDatabase.open();
					mDatabase.insertInTable(mBean);
					mDatabase.close();
				}
				Bitmap lessMemoryBitmap = MellTooUtil.imageForChat(profilePicPath, 100, 100);
				if (lessMemoryBitmap != null) {
					mChatMeImageView.setImageBitmap(lessMemoryBitmap);
				}

			}
			if (profilePicPath == null && chatString == null && locationString != null
					&& latitudeString != null && longitudeString != null) {
				mChatMeText.setVisibility(View.GONE);
				mLocationMeImageView.setVisibility(View.VISIBLE);
				mLocationMeTextView.setVisibility(View.VISIBLE);
				mChatMeLayout.setVisibility(View.GONE);
				mMeCurrentTime.setVisibility(View.GONE);
				chatMeFrameLayout.setVisibility(View.VISIBLE);
				chatOtherLayout.setVisibility(View.GONE);
				if (isInsert) {
					mBean.setmUserIdTo(Integer.parseInt(mPrefs.getString("userid", "")));
					mBean.setmUserIdFrom(Integer.parseInt(mUserIdToFromPreviousActivity));
					mBean.setmMessageType("2");
					mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
					mBean.setmTimeStamp(timeStamp);
					mBean.setmDataValue(locationString);
					mBean.setmLongitude(longitudeString);
					mBean.setmLatitude(latitudeString);
					mBean.setmChatTime(formattedTime);
					mBean.setmPostId(postId);
					chatListDb.add(mBean);
					mDatabase.open();
					mDatabase.insertInTable(mBean);
					mDatabase.close();
				}
				chatMeText.setText(locationString);
			}
			if (isInsert) {
				mMeCurrentTime.setText(formattedTime);
			} else {
				mMeCurrentTime.setText(mChatTime);
			}
			addViewToLayout(v);
			scroll();

		}
	}

	/**
	 * Waits one second so the newly added views are laid out before scrolling to the bottom.
	 */
	private void scroll() {
		mScrollView.postDelayed(new Runnable() {
			public void run() {
				mScrollView.smoothScrollTo(0, mChatMainBodyLinearLayout.getBottom());
			}
		}, 1000);
	}

	/**
	 * From the main thread runOnUiThread adds the view at once, which keeps bubbles in call order.
	 */
	private void addViewToLayout(final View v) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mChatMainBodyLinearLayout.addView(v);
			}
		});
	}

	/**
	 * Request codes are 21 for the camera, 31 for the gallery and 100 for the location picker. The
	 * camera and gallery handlers run for any result code and rely on their own failure handling,
	 * while the location result needs RESULT_OK and data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 21) {
			onPhotoTakenFromCamera();
		}
		if (requestCode == 31) {
			try {
				onPhotoTakenFromgallery(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data != null) {
					locationStringFromActivity = data.getExtras().getString("ADDRESS");
					latitudeStringFromActivity = data.getExtras().getString("LATITUDE");
					longitudeStringDromActivity = data.getExtras().getString("LONGITUDE");
					mLocalTimeStamp = System.currentTimeMillis();
					flurrySendEvent();
					// addLocation builds the payload from the picker fields, so they are assigned
					// first; the bubble is stored with the server timestamp "0".
					sendMsg("", 2);
					mChatStatus = "0";
					makeLayout(null, null, locationStringFromActivity,
							latitudeStringFromActivity, longitudeStringDromActivity,
							"send", "0");
				}
			}
		}
	}

	/**
	 * Logs the sent-message event through FlurryAgent on a separate thread, keeping that call off
	 * the main thread.
	 */
	private void flurrySendEvent() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FlurryAgent.logEvent("Chat Messages Sent");
			}
		}).start();
	}

	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column, draws the
	 * bubble, then sends the same file. A null URI does nothing, and any failure, such as a cursor
	 * with no rows, is caught before anything is sent.
	 */
	private void onPhotoTakenFromgallery(Intent data) {
		try {
			Uri _uri = data.getData();
			if (_uri != null) {
				Cursor cursor = getContentResolver().query(_uri,
						new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				startManagingCursor(cursor);
				cursor.moveToFirst();
				String imagePath = cursor.getString(column_index);
				mProfilePicPath = imagePath;
				mLocalTimeStamp = System.currentTimeMillis();
				mChatStatus = "0";
				makeLayout(null, mProfilePicPath, null, null, null, "send", "0");
				flurrySendEvent();
				sendMsg("", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onPhotoTakenFromCamera() {

		try {
			// Asks the media scanner to index the new photo.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(mUriSavedImage
					.toString())));
			try {
				mProfilePicPath = mUriSavedImage.getPath();
				InputStream inputStream = getContentResolver().openInputStream(
						mUriSavedImage);
				// Opening the capture file confirms that it exists. If the camera was cancelled,
				// no file was written, the open throws FileNotFoundException, and nothing is sent
				// or drawn.
				inputStream.close();
				mLocalTimeStamp = System.currentTimeMillis();
				sendMsg("", 3);
				makeLayout(null, mProfilePicPath, null, null, null, "send", "0");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes sure a client exists, then on the main thread connects it if it is not already
	 * connected. A cancelable progress dialog is shown unless a picker result is pending, and
	 * connected() later dismisses it.
	 */
	public void connectSocket() {
		if (client == null) {
			initSocket();
		}
		mConnectSocketHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!client.isConnected()) {
					try {
						if (!mOnActivityResult) {
							mConnectionProgressDialog = new ProgressDialog(ActivityChat.this);
							mConnectionProgressDialog.setMessage(getResources().getString(
									R.string.progress_msg));
							mConnectionProgressDialog.setCancelable(true);
							mConnectionProgressDialog.setCanceledOnTouchOutside(false);
							mConnectionProgressDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					client.connect();
				}
			}
		});
	}

	/**
	 * Decodes one binary frame with the header offsets of resultentArray; the payload starts at
	 * byte 52. Frames from other users are routed by sender and post, while frames from this user
	 * are acknowledgements that update the ticks of the matching sent bubble. Any exception,
	 * including a frame shorter than 52 bytes, drops the frame silently.
	 */
	public void getBytemsg(final byte[] bytes) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					int msgFromId = BitConverter.ToInt32(bytes, 0);
					int msgToId = BitConverter.ToInt32(bytes, 4);
					int msgType = BitConverter.ToInt32(bytes, 8);
					int postId1 = BitConverter.ToInt32(bytes, 12);
					long timeStamplocal = BitConverter.ToUInt64(bytes, 32);
					mLocalTimeStamp = timeStamplocal;
					int push = BitConverter.ToInt32(bytes, 40);

					long timeStamp = BitConverter.ToUInt64(bytes, 44);

					byte[] bs = new byte[bytes.length - 52];
					byte[] dataArray = Arrays.copyOfRange(bytes, 52, bytes.length);

					// The server timestamp becomes mLastTimeStamp, which is used for the stored
					// row and for the next outgoing header.
					mLastTimeStamp = String.valueOf(timeStamp);

					int userId = Integer.parseInt(mPrefs.getString("userid", "0"));
					if (msgFromId != userId) {
						// When the screen was opened without a known partner, the first sender
						// becomes the partner.
						if (firstMsg) {
							mUserIdToFromPreviousActivity = String.valueOf(msgFromId);
							firstMsg = false;
						}
						// The partner writing about the same post gets the message drawn. The
						// partner writing about another post, or any other sender, gets it stored
						// and announced in the banner.
						if (msgFromId == Integer.parseInt(mUserIdToFromPreviousActivity)) {
							if (postId1 == Integer.parseInt(postId)) {
								mRecivedMessageType = ReceivedMessageType.SAME_USER_SAME_POST;
								manageRecievedChatMessage(dataArray, msgType, msgFromId,
										postId1, push);
							} else {
								mRecivedMessageType = ReceivedMessageType.SAME_USER_DIFF_POST;
								manageRecievedChatMessage(dataArray, msgType, msgFromId,
										postId1, push);

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Each message raises the counter. The banner hides after
										// 5 s through a Timer whose task posts back to the main
										// thread.
										mCounterValue++;
										mOtherChatPopUpLayout.setVisibility(View.VISIBLE);
										mChatOtherTextView.setText(getResources().getString(
												R.string.start_chat));
										mOtherChatCounterTextView.setText(String
												.valueOf(mCounterValue));
										Timer timer = new Timer();
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mOtherChatPopUpLayout
																.setVisibility(View.GONE);
													}
												});
											}
										}, 5000);

										mOtherChatPopUpLayout.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												mCounterValue = 0;
												// Tapping the banner switches the screen to that
												// conversation: it resets the counter, sets postId
												// and the partner, clears the body, acknowledges,
												// and refetches the product with the tag "from".
												postId = String.valueOf(postId1);
												mOtherChatPopUpLayout.setVisibility(View.GONE);
												mChatMainBodyLinearLayout.removeAllViews();
												mUserIdToFromPreviousActivity = String
														.valueOf(msgFromId);
												String init = "#OnlineAcknowledgeMent:"
														+ mPrefs.getString("userid", "") + ":"
														+ postId1;
												// Sends the same acknowledgement text that
												// connected() sends, but for the post being switched
												// to.
												client.send(init);
												fetchProductInfo(String.valueOf(postId1),
														mUserIdToFromPreviousActivity, "from");
											}
										});
									}
								});
							}
						} else {
							mRecivedMessageType = ReceivedMessageType.DIFF_USER_SAME_POST;
							manageRecievedChatMessage(dataArray, msgType, msgFromId,
									postId1, push);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mCounterValue++;
									mOtherChatPopUpLayout.setVisibility(View.VISIBLE);
									mChatOtherTextView.setText(getResources().getString(
											R.string.start_chat));
									mOtherChatCounterTextView.setText(String
											.valueOf(mCounterValue));
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mOtherChatPopUpLayout
															.setVisibility(View.GONE);
												}
											});
										}
									}, 5000);

									mOtherChatPopUpLayout.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											mCounterValue = 0;
											String init = "#OnlineAcknowledgeMent:"
													+ mPrefs.getString("userid", "") + ":"
													+ postId1;
											client.send(init);

											if (postId1 != Integer.valueOf(postId)) {
												postId = String.valueOf(postId1);
												mOtherChatPopUpLayout.setVisibility(View.GONE);
												mChatMainBodyLinearLayout.removeAllViews();
												mUserIdToFromPreviousActivity = String
														.valueOf(msgFromId);
												fetchProductInfo(String.valueOf(postId1),
														mUserIdToFromPreviousActivity, "from");
											} else {
												mOtherChatPopUpLayout.setVisibility(View.GONE);
												mChatMainBodyLinearLayout.removeAllViews();
												mUserIdToFromPreviousActivity = String
														.valueOf(msgFromId);
												fetchProductInfo(String.valueOf(postId1),
														mUserIdToFromPreviousActivity, "from");
											}
										}
									});
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Matches the echoed local time against each bubble's stored key;
								// a message sent at local time 1234 is updated only by a frame
								// whose bytes 32–39 decode to 1234. Ticks change only when
								// recipient and post are the current ones: push 1 shows the single
								// tick and push 2 the double tick.
								for (int i = 0; i < mChatsViewList.size(); i++) {
									if (mChatsViewList.get(i).getTimeStamp()
											.equalsIgnoreCase(String.valueOf(timeStamplocal))) {
										View view = mChatsViewList.get(i).getView();
										ImageView bar = (ImageView) view
												.findViewById(R.id.chat_other_progress);
										ImageView singleTick = (ImageView) view
												.findViewById(R.id.chat_other_single_tick);
										ImageView doubleTick = (ImageView) view
												.findViewById(R.id.chat_other_double_tick);
										bar.setVisibility(View.GONE);
										if (msgToId == Integer
												.parseInt(mUserIdToFromPreviousActivity)
												&& postId1 == Integer.parseInt(postId)) {
											if (push == 1) {
												singleTick.setVisibility(View.VISIBLE);
											} else if (push == 2) {
												doubleTick.setVisibility(View.VISIBLE);
											}
										}
										break;
									}
								}
								// The status is saved whether or not a bubble matched.
								changeStatusInDb(push, timeStamplocal);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Maps the classification to a purpose. Same user and same post is drawn, and makeLayout
	 * stores it; the other two classifications are only stored.
	 */
	private void manageRecievedChatMessage(byte[] dataArray, int msgType, int msgFromId,
			int postId1, int push) {
		switch (mRecivedMessageType) {
		case SAME_USER_SAME_POST:
			writeMessagesToDbOrListOrAddToLayout(dataArray, msgType, msgFromId, postId1,
					push, PURPOSE_ADD_TO_LAYOUT);
			break;
		case SAME_USER_DIFF_POST:
			writeMessagesToDbOrListOrAddToLayout(dataArray, msgType, msgFromId, postId1,
					push, PURPOSE_ADD_TO_DB);
			break;
		case DIFF_USER_SAME_POST:
			writeMessagesToDbOrListOrAddToLayout(dataArray, msgType, msgFromId, postId1,
					push, PURPOSE_ADD_TO_DB);
			break;
		case DIFF_USER_DIFF_POST:

			break;

		default:
			break;
		}

	}

	/**
	 * Decodes the payload by type: 1 is text in the default charset, 2 is JSON with locationtext,
	 * latitude and longitude, and anything else is an image saved to storage with its path kept.
	 * Drawing goes through makeLayout, which stores the row itself while isInsert is true. Storing
	 * directly writes a row for the sender's post with push as its status and leaves chatListDb
	 * alone, since that list holds the open chat.
	 */
	private void writeMessagesToDbOrListOrAddToLayout(byte[] dataArray, int msgType,
			int msgFromId, int postId1, int push, int purpose) {
		MelltooDbBean mBean = new MelltooDbBean();
		String formattedTime = "";

		try {
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			formattedTime = sdf.format(now);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (msgType == Integer.parseInt("1")) {
			String str = new String(dataArray);
			switch (purpose) {
			case PURPOSE_ADD_TO_LAYOUT:
				makeLayout(new String(dataArray), null, null, null, null, "recieve",
						mLastTimeStamp);
				break;
			case PURPOSE_ADD_TO_DB:
				mBean.setmUserIdTo(Integer.parseInt(mPrefs.getString("userid", "")));
				mBean.setmUserIdFrom(msgFromId);
				mBean.setmMessageType("1");
				mBean.setmTimeStamp(mLastTimeStamp);
				mBean.setmDataValue(str);
				mBean.setmChatTime(formattedTime);
				mBean.setmPostId(String.valueOf(postId1));
				mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
				mBean.setmChatStatus(String.valueOf(push));
				mDatabase.open();
				mDatabase.insertInTable(mBean);
				mDatabase.close();
				break;
			default:
				break;
			}
		} else if (msgType == Integer.parseInt("2")) {
			String locationJsonString = new String(dataArray);
			String location = "";
			String latitude = "";
			String longitude = "";
			try {
				JSONObject jsonObject = new JSONObject(locationJsonString);
				location = jsonObject.getString("locationtext");
				latitude = jsonObject.getString("latitude");
				longitude = jsonObject.getString("longitude");
			} catch (Exception e) {
				// A malformed location payload is logged, and the message is drawn or stored with
				// whatever fields were read before the failure.
				e.printStackTrace();
			}
			switch (purpose) {
			case PURPOSE_ADD_TO_LAYOUT:
				makeLayout(null, null, location, latitude, longitude, "recieve", mLastTimeStamp);
				break;
			case PURPOSE_ADD_TO_DB:
				mBean.setmUserIdTo(Integer.parseInt(mPrefs.getString("userid", "")));
				mBean.setmUserIdFrom(msgFromId);
				mBean.setmMessageType("2");
				mBean.setmTimeStamp(mLastTimeStamp);
				mBean.setmDataValue(location);
				mBean.setmLongitude(longitude);
				mBean.setmLatitude(latitude);
				mBean.setmChatTime(formattedTime);
				mBean.setmPostId(String.valueOf(postId1));
				mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
				mBean.setmChatStatus(String.valueOf(push));
				mDatabase.open();
				mDatabase.insertInTable(mBean);
				mDatabase.close();
				break;
			default:
				break;
			}
		} else {
			Bitmap imgBitmap = android.graphics.BitmapFactory.decodeByteArray(dataArray, 0,
					dataArray.length);
			String path = MellTooUtil.saveImageToSD(imgBitmap);
			switch (purpose) {
			case PURPOSE_ADD_TO_LAYOUT:
				makeLayout(null, path, null, null, null, "recieve", mLastTimeStamp);
				break;
			case PURPOSE_ADD_TO_DB:
				mBean.setmUserIdTo(Integer.parseInt(mPrefs.getString("userid", "")));
				mBean.setmUserIdFrom(msgFromId);
				mBean.setmMessageType("3");
				mBean.setmTimeStamp(mLastTimeStamp);
				mBean.setmDataValue(path);
				mBean.setmChatTime(formattedTime);
				mBean.setmPostId(String.valueOf(postId1));
				mBean.setmTimeStampLocal(String.valueOf(mLocalTimeStamp));
				mBean.setmChatStatus(String.valueOf(push));
				mDatabase.open();
				mDatabase.insertInTable(mBean);
				mDatabase.close();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes push as the new status to the cached rows and to the database row whose local
	 * timestamp matches. For example, push 2 at local time 1234 sets status "2", which makeLayout
	 * shows as both ticks on the next redraw.
	 */
	private void changeStatusInDb(int push, long time_value_local) {
		for (int i = 0; i < chatListDb.size(); i++) {
			if (chatListDb.get(i).getmTimeStampLocal()
					.equalsIgnoreCase(String.valueOf(time_value_local))) {
				chatListDb.get(i).setmChatStatus(String.valueOf(push));
			}
		}

		mDatabase.open();
		String time = String.valueOf(time_value_local);
		mDatabase.updateChatStatus(push, time);
		mDatabase.close();

	}

	/**
	 * After 100 ms, dismisses the connection dialog and sends
	 * "#OnlineAcknowledgeMent:<myId>:<postId>", the same text that manageOtherUserOnlineStatus
	 * parses when the partner sends it.
	 */
	private void connected() {
		mConnectHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mConnectionProgressDialog != null) {
					if (mConnectionProgressDialog.isShowing()) {
						mConnectionProgressDialog.dismiss();
					}
				}
				String init = "#OnlineAcknowledgeMent:" + mPrefs.getString("userid", "")
						+ ":" + postId;
				if (client != null) {
					client.send(init);
				}
			}
		}, 100);
	}

	/**
	 * How a received frame relates to the open chat, by sender and post; getBytemsg sets it and
	 * manageRecievedChatMessage switches on it.
	 */
	private enum ReceivedMessageType {
		SAME_USER_SAME_POST, SAME_USER_DIFF_POST, DIFF_USER_SAME_POST, DIFF_USER_DIFF_POST
	}

	/**
	 * Loads one history page: it shows a progress dialog, parses the saved JSON off the main
	 * thread, then merges and redraws on the main thread.
	 */
	private class customAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			showViewFromMainList();

		}

		@Override
		protected void onPreExecute() {
			new ProgressDialog(ActivityChat.this);
			mDialog = ProgressDialog.show(ActivityChat.this, "", getResources().getString(
					R.string.getting_chat));
			mDialog.setCancelable(true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchHistoryAndAddToList();
			return null;
		}

	}

	/**
	 * Parses the JSON array saved under chathistoryprefkey into rows. On the first page the rows
	 * append to chatListWebService. On later pages most rows collect in tempList and are then
	 * inserted at the front in order, so existing [C, D] plus page [A, B] gives [A, B, C, D].
	 */
	private void fetchHistoryAndAddToList() {
		List<MelltooDbBean> tempList = null;
		String history = mPrefs.getString("chathistoryprefkey", "");
		try {
			JSONArray chatArray = new JSONArray(history);
			if (chatArray.length() > 0 && chatListWebService.size() > 0) {
				tempList = new ArrayList<MelltooDbBean>();
			}
			for (int i = 0; i < chatArray.length(); i++) {
				MelltooDbBean mWebServiceDbBean = new MelltooDbBean();
				JSONObject jsonObject = chatArray.getJSONObject(i);
				String chatTypeString = jsonObject.getString("chattype");
				String messageTypeString = jsonObject.getString("messagetype");

				if (chatTypeString.equalsIgnoreCase("0")) {
					if (messageTypeString.equalsIgnoreCase("1")) {
						String mChatTime = "";
						String delims = " ";
						// messagetime is split on spaces, and tokens 1 and 2 are joined before
						// reformatting, so "d 10:30 PM" gives "10:30PM". With only two tokens the
						// time stays as token 1; the error is logged and parsing goes on.
						String[] tokens = jsonObject.getString("messagetime")
								.split(delims);
						try {
							mChatTime = tokens[1];
							mChatTime = mChatTime + tokens[2];
							mChatTime = MellTooUtil.changeDateFormatForChat(mChatTime);
						} catch (Exception e) {
							e.printStackTrace();
						}

						String msg = jsonObject.getString("data");
						mWebServiceDbBean.setmUserIdTo(Integer.parseInt(jsonObject
								.getString("useridto")));
						mWebServiceDbBean.setmUserIdFrom(Integer.parseInt(jsonObject
								.getString("useridfrom")));
						mWebServiceDbBean.setmMessageType("1");
						mWebServiceDbBean
								.setmTimeStamp(jsonObject.getString("timestamp"));
						mWebServiceDbBean.setmDataValue(msg);
						mWebServiceDbBean.setmChatTime(mChatTime);
						// The row takes the open postId, not a value from the JSON.
						mWebServiceDbBean.setmPostId(postId);
						mWebServiceDbBean.setmTimeStampLocal(jsonObject
								.getString("useridfromtimestamp"));
						mWebServiceDbBean.setmChatStatus(jsonObject
								.getString("AcknowledementStatus"));

						if (tempList != null) {
							tempList.add(mWebServiceDbBean);
						} else {
							chatListWebService.add(mWebServiceDbBean);
						}
					} else if (messageTypeString.equalsIgnoreCase("2")) {
						String mChatTime = "";
						String delims = " ";
						String[] tokens = jsonObject.getString("messagetime")
								.split(delims);
						try {
							mChatTime = tokens[1];
							mChatTime = mChatTime + tokens[2];
							mChatTime = MellTooUtil.changeDateFormatForChat(mChatTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String location = jsonObject.getString("data");
						// For locations, data holds a nested JSON object; a malformed one ends
						// parsing of the remaining records through the outer catch.
						JSONObject locationJsonObject = new JSONObject(location);
						mWebServiceDbBean.setmUserIdTo(Integer.parseInt(jsonObject
								.getString("useridto")));
						mWebServiceDbBean.setmUserIdFrom(Integer.parseInt(jsonObject
								.getString("useridfrom")));
						mWebServiceDbBean.setmMessageType("2");
						mWebServiceDbBean
								.setmTimeStamp(jsonObject.getString("timestamp"));
						mWebServiceDbBean.setmDataValue(locationJsonObject
								.getString("locationtext"));
						mWebServiceDbBean.setmLongitude(locationJsonObject
								.getString("longitude"));
						mWebServiceDbBean.setmLatitude(locationJsonObject
								.getString("latitude"));
						mWebServiceDbBean.setmChatTime(mChatTime);
						mWebServiceDbBean.setmPostId(postId);
						mWebServiceDbBean.setmTimeStampLocal(jsonObject
								.getString("useridfromtimestamp"));
						mWebServiceDbBean.setmChatStatus(jsonObject
								.getString("AcknowledementStatus"));
						chatListWebService.add(mWebServiceDbBean);
					} else {
						String mChatTime = "";
						String delims = " ";
						String[] tokens = jsonObject.getString("messagetime")
								.split(delims);
						try {
							mChatTime = tokens[1];
							mChatTime = mChatTime + tokens[2];
							mChatTime = MellTooUtil.changeDateFormatForChat(mChatTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Image data goes to saveImageToStorage, and the returned path is stored
						// as the row's value.
						String imgPath = MellTooUtil.saveImageToStorage(jsonObject
								.getString("data"));
						mWebServiceDbBean.setmUserIdTo(Integer.parseInt(jsonObject
								.getString("useridto")));
						mWebServiceDbBean.setmUserIdFrom(Integer.parseInt(jsonObject
								.getString("useridfrom")));
						mWebServiceDbBean.setmMessageType("3");
						mWebServiceDbBean
								.setmTimeStamp(jsonObject.getString("timestamp"));
						mWebServiceDbBean.setmDataValue(imgPath);
						mWebServiceDbBean.setmChatTime(mChatTime);
						mWebServiceDbBean.setmPostId(postId);
						mWebServiceDbBean.setmTimeStampLocal(jsonObject
								.getString("useridfromtimestamp"));
						mWebServiceDbBean.setmChatStatus(jsonObject
								.getString("AcknowledementStatus"));

						if (tempList != null) {
							tempList.add(mWebServiceDbBean);
						} else {
							chatListWebService.add(mWebServiceDbBean);
						}
					}

				} else {

					if (messageTypeString.equalsIgnoreCase("1")) {

						String mChatTime = "";
						String delims = " ";
						String[] tokens = jsonObject.getString("messagetime")
								.split(delims);
						try {
							mChatTime = tokens[1];
							mChatTime = mChatTime + tokens[2];
							mChatTime = MellTooUtil.changeDateFormatForChat(mChatTime);
						} catch (Exception e) {
							e.printStackTrace();
						}

						String msg = jsonObject.getString("data");
						mWebServiceDbBean.setmUserIdTo(Integer.parseInt(jsonObject
								.getString("useridto")));
						mWebServiceDbBean.setmUserIdFrom(Integer.parseInt(jsonObject
								.getString("useridfrom")));
						mWebServiceDbBean.setmMessageType("1");
						mWebServiceDbBean
								.setmTimeStamp(jsonObject.getString("timestamp"));
						mWebServiceDbBean.setmDataValue(msg);
						mWebServiceDbBean.setmChatTime(mChatTime);
						mWebServiceDbBean.setmPostId(postId);
						mWebServiceDbBean.setmTimeStampLocal(jsonObject
								.getString("useridfromtimestamp"));
						mWebServiceDbBean.setmChatStatus(jsonObject
								.getString("AcknowledementStatus"));

						if (tempList != null) {
							tempList.add(mWebServiceDbBean);
						} else {
							chatListWebService.add(mWebServiceDbBean);
						}
					} else if (messageTypeString.equalsIgnoreCase("2")) {

						String mChatTime = "";
						String delims = " ";
						String[] tokens = jsonObject.getString("messagetime")
								.split(delims);
						try {
							mChatTime = tokens[1];
							mChatTime = mChatTime + tokens[2];
							mChatTime = MellTooUtil.changeDateFormatForChat(mChatTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String location = jsonObject.getString("data");
						JSONObject locationJsonObject = new JSONObject(location);
						mWebServiceDbBean.setmUserIdTo(Integer.parseInt(jsonObject
								.getString("useridto")));
						mWebServiceDbBean.setmUserIdFrom(Integer.parseInt(jsonObject
								.getString("useridfrom")));
						mWebServiceDbBean.setmMessageType("2");
						mWebServiceDbBean
								.setmTimeStamp(jsonObject.getString("timestamp"));
						mWebServiceDbBean.setmDataValue(locationJsonObject
								.getString("locationtext"));
						mWebServiceDbBean.setmLongitude(locationJsonObject
								.getString("longitude"));
						mWebServiceDbBean.setmLatitude(locationJsonObject
								.getString("latitude"));
						mWebServiceDbBean.setmChatTime(mChatTime);
						mWebServiceDbBean.setmPostId(postId);
						mWebServiceDbBean.setmTimeStampLocal(jsonObject
								.getString("useridfromtimestamp"));
						mWebServiceDbBean.setmChatStatus(jsonObject
								.getString("AcknowledementStatus"));
						if (tempList != null) {
							tempList.add(mWebServiceDbBean);
						} else {
							chatListWebService.add(mWebServiceDbBean);
						}
					} else {

						String mChatTime = "";
						String delims = " ";
						String[] tokens = jsonObject.getString("messagetime")
								.split(delims);
						try {
							mChatTime = tokens[1];
							mChatTime = mChatTime + tokens[2];
							mChatTime = MellTooUtil.changeDateFormatForChat(mChatTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String imgPath = MellTooUtil.saveImageToStorage(jsonObject
								.getString("data"));
						mWebServiceDbBean.setmUserIdTo(Integer.parseInt(jsonObject
								.getString("useridto")));
						mWebServiceDbBean.setmUserIdFrom(Integer.parseInt(jsonObject
								.getString("useridfrom")));
						mWebServiceDbBean.setmMessageType("3");
						mWebServiceDbBean
								.setmTimeStamp(jsonObject.getString("timestamp"));
						mWebServiceDbBean.setmDataValue(imgPath);
						mWebServiceDbBean.setmChatTime(mChatTime);
						mWebServiceDbBean.setmPostId(postId);
						mWebServiceDbBean.setmTimeStampLocal(jsonObject
								.getString("useridfromtimestamp"));
						mWebServiceDbBean.setmChatStatus(jsonObject
								.getString("AcknowledementStatus"));
						if (tempList != null) {
							tempList.add(mWebServiceDbBean);
						} else {
							chatListWebService.add(mWebServiceDbBean);
						}
					}
				}
			}
			// Inserting at index i in rising order keeps the page's own order ahead of the rows
			// already present.
			if (tempList != null) {
				for (int i = 0; i < tempList.size(); i++) {
					chatListWebService.add(i, tempList.get(i));
				}
				tempList.clear();
			}

		} catch (Exception e) {
			// Any exception stops parsing: rows already added stay, and rows still in tempList are
			// not merged.
			e.printStackTrace();
		}
	}

	/**
	 * Reads this conversation's rows off the main thread and replays them in onPostExecute without
	 * persisting. Besides drawing, it restores mLastTimeStamp and mLocalTimeStamp from text rows
	 * sent by this user and from image or location rows sent by the partner; the last such row
	 * wins.
	 */
	private class FetchChatFromDbAtStart extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			int userId;
			int userIdFrom = Integer.parseInt(mPrefs.getString("userid", ""));
			if (chatListDb != null && chatListDb.size() > 0) {
				for (int i = 0; i < chatListDb.size(); i++) {
					isInsert = false;
					mChatTime = chatListDb.get(i).getmChatTime();
					userId = chatListDb.get(i).getmUserIdFrom();
					mChatStatus = chatListDb.get(i).getmChatStatus();
					// The oldest row sets the paging point, and the load-more row is added at
					// once, above the first bubble.
					if (i == 0) {
						mFirstMessageTimeStamp = chatListDb.get(i).getmTimeStamp();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								addLoadMoreView();
							}
						});
					}

					if (chatListDb.get(i).getmMessageType().equals("1")) {
						if (userId == userIdFrom) {
							mLastTimeStamp = chatListDb.get(i).getmTimeStamp();
							makeLayout(chatListDb.get(i).getmDataValue(), null, null, null,
									null, "send", chatListDb.get(i).getmTimeStamp());
							try {
								mLocalTimeStamp = Long.parseLong(chatListDb.get(i)
										.getmTimeStampLocal());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						} else {
							makeLayout(chatListDb.get(i).getmDataValue(), null, null, null,
									null, "recieve", chatListDb.get(i).getmTimeStamp());
						}
					}

					if (chatListDb.get(i).getmMessageType().equals("3")) {

						if (userId == Integer.parseInt(mUserIdToFromPreviousActivity)) {
							mLastTimeStamp = chatListDb.get(i).getmTimeStamp();
							makeLayout(null, chatListDb.get(i).getmDataValue(), null, null,
									null, "recieve", chatListDb.get(i).getmTimeStamp());
							try {
								mLocalTimeStamp = Long.parseLong(chatListDb.get(i)
										.getmTimeStampLocal());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						} else {
							makeLayout(null, chatListDb.get(i).getmDataValue(), null, null,
									null, "send", chatListDb.get(i).getmTimeStamp());
						}

					}

					if (chatListDb.get(i).getmMessageType().equals("2")) {

						if (userId == Integer.parseInt(mUserIdToFromPreviousActivity)) {
							mLastTimeStamp = chatListDb.get(i).getmTimeStamp();
							makeLayout(null, null, chatListDb.get(i).getmDataValue(),
									chatListDb.get(i).getmLatitude(), chatListDb.get(i)
											.getmLongitude(), "recieve", chatListDb.get(i)
											.getmTimeStamp());
							try {
								mLocalTimeStamp = Long.parseLong(chatListDb.get(i)
										.getmTimeStampLocal());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						} else {
							makeLayout(null, null, chatListDb.get(i).getmDataValue(),
									chatListDb.get(i).getmLatitude(), chatListDb.get(i)
											.getmLongitude(), "send", chatListDb.get(i)
											.getmTimeStamp());
						}
					}
				}
				isInsert = true;
			}

			// An empty conversation still gets the load-more row, so older server history can be
			// requested.
			if (chatListDb == null || chatListDb.size() == 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addLoadMoreView();
					}
				});
			}

			if (mDialog != null) {
				mDialog.dismiss();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			new ProgressDialog(ActivityChat.this);
			mDialog = ProgressDialog.show(ActivityChat.this, "", getResources().getString(
					R.string.getting_chat));
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mDatabase.open();
			// Both ids must be numeric; a parse failure here throws inside the background task.
			int userIdTo = Integer.parseInt(mUserIdToFromPreviousActivity);
			int userIdFrom = Integer.parseInt(mPrefs.getString("userid", ""));
			chatListDb = mDatabase.fetchDbTable(userIdTo, userIdFrom, postId);
			mDatabase.close();
			return null;
		}
	}

}
