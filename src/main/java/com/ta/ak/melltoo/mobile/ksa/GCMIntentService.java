/*
 * Receives Google Cloud Messaging pushes and routes each one either into a visible screen or into
 * a system notification. onMessage parses the JSON payload into the shared fields messageContent
 * and mTag. notifyUser then checks four base activities in a fixed order; for the first one that
 * is visible, it posts to that activity's Handler so setMessage runs on the main thread. When none
 * is visible, startMelltooPendingIntent builds the launch Intent from the tag, which may also fill
 * stackBuilder, then posts one replaceable notification, and vibrateDevice plays the default
 * sound. The registration callbacks keep the GCM registration id in the default shared
 * preferences.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gcm.GCMBaseIntentService;
import com.ta.melltoo.MellTooConstants;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private SharedPreferences mSharedPrefsUser;
	/**
	 * Set by the constructor, and set again in onMessage if null, so other code can reach the
	 * service through getGCMReceiver; it holds only the most recent instance.
	 */
	private static GCMIntentService mGCMReceiver;
	/**
	 * mTag and messageContent hold the last parsed tag and alert; the handlers read them when they
	 * run, not when posted, so a newer push can change what an earlier post delivers.
	 */
	private String mTag;
	/**
	 * Set only for tag "1" by startUserCreatePushIntent, and cleared before each build so an
	 * earlier chat's back stack is not reused.
	 */
	private TaskStackBuilder stackBuilder;
	private String messageContent;

	public GCMIntentService() {
		super(MellTooConstants.GCM_APP_ID);
		mGCMReceiver = this;
	}

	public static GCMIntentService getGCMReceiver() {
		return mGCMReceiver;
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	/**
	 * Each Handler is created along with the service on the main thread, so sendEmptyMessage from
	 * onMessage's worker thread moves setMessage onto the UI thread; the null check is repeated
	 * because the activity may be gone by then.
	 */
	private Handler mMellTooBaseSlidingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MellTooBaseSlidingActivity.getBaseActivity() != null) {
				MellTooBaseSlidingActivity.getBaseActivity().setMessage(
						new String[] { messageContent }, mTag);
			}
		}
	};

	private Handler mBaseFragmentPushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (BaseFragmentActivity.getBaseFragmentActivity() != null) {
				BaseFragmentActivity.getBaseFragmentActivity().setMessage(
						new String[] { messageContent }, mTag);
			}
		}
	};

	private Handler mBaseParentActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (BaseParentActivity.getBaseActivity() != null) {
				BaseParentActivity.getBaseActivity().setMessage(
						new String[] { messageContent }, mTag);
			}
		}
	};

	private Handler mMellTooBaseAddPostSlidingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ActivityBaseAddPost.getBaseActivity() != null) {
				ActivityBaseAddPost.getBaseActivity().setMessage(
						new String[] { messageContent }, mTag);
			}
		}
	};

	@Override
	protected void onMessage(Context context, Intent intent) {

		try {

			mSharedPrefsUser = PreferenceManager
					.getDefaultSharedPreferences(this);
			if (mGCMReceiver == null) {
				mGCMReceiver = this;
			}

			intent.getExtras().toString();
			// Expected shape: {"aps":{"alert":"text","Tag":"1|42|77"}}; aps is read as a string
			// and parsed again, so both a nested object and a JSON string work.
			String payloadJsonPushMsg = intent.getStringExtra("payload");
			String pushAlertMsg = null;
			String tag = null;
			try {
				JSONObject jsonPojo = new JSONObject(payloadJsonPushMsg);
				String temp_aps = jsonPojo.getString("aps");

				JSONObject temp_aps_sub = new JSONObject(temp_aps);

				pushAlertMsg = temp_aps_sub.getString("alert");

				tag = temp_aps_sub.getString("Tag");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A bad payload or a missing key leaves these locals null, so the fields keep the
			// values of the previous push.
			if (pushAlertMsg != null) {
				messageContent = pushAlertMsg;
			}
			if (tag != null) {
				mTag = tag;
			}
			notifyUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first visible activity in this order gets the message, and it receives the unsplit
	 * tag, because the tag is split only on the notification path.
	 */
	private void notifyUser() {

		if (MellTooBaseSlidingActivity.getBaseActivity() != null
				&& MellTooBaseSlidingActivity.getBaseActivity()
						.isActivityVisible()) {
			mMellTooBaseSlidingHandler.sendEmptyMessage(0);
		} else if (BaseFragmentActivity.getBaseFragmentActivity() != null
				&& BaseFragmentActivity.getBaseFragmentActivity()
						.isActivityVisible()) {

			mBaseFragmentPushHandler.sendEmptyMessage(0);
		} else if (BaseParentActivity.getBaseActivity() != null
				&& BaseParentActivity.getBaseActivity().isActivityVisible()) {

			mBaseParentActivityHandler.sendEmptyMessage(0);
		} else if (ActivityBaseAddPost.getBaseActivity() != null
				&& ActivityBaseAddPost.getBaseActivity().isActivityVisible()) {

			mMellTooBaseAddPostSlidingHandler.sendEmptyMessage(0);
		} else {

			startMelltooPendingIntent();
			vibrateDevice();
		}
	}

	private void startMelltooPendingIntent() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Reset first because startUserCreatePushIntent sets it only for tag "1"; a stale builder
		// would otherwise route the notification to an earlier chat.
		stackBuilder = null;
		Intent pushIntent = startUserCreatePushIntent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				pushIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification notification = null;

		// For tag "1" the synthetic back stack is used, so leaving the chat returns to the browse
		// screen; FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
		// request code 0.
		if (stackBuilder != null) {
			notification = createNotificationConstraints(
					stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT),
					1);
		} else {
			notification = createNotificationConstraints(contentIntent, 1);

		}
		// A fixed tag and id make each push replace the previous notification instead of adding
		// one; clearNotificationStatus cancels the same pair.
		nm.notify("MellToo", 1234, notification);
	}

	private Intent startUserCreatePushIntent() {
		Intent pushIntent = null;
		MellTooApplication.getInstance().getClassName();

		String user_id = "";
		String productId = "";

		// The tag has the form "tag|userId|productId".
		String delims = "[|]+";
		try {
			// Example: "1|42|77" gives mTag "1", user_id "42" and productId "77"; "3" fails at
			// arr[1], keeping mTag "3" with empty ids; repeated bars count as one separator.
			String[] arr = mTag.trim().split(delims);
			mTag = arr[0];
			user_id = arr[1];
			productId = arr[2];

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Tags "1" and "5" get their intent below; any other tag opens the splash screen while the
		// location preference is empty, otherwise the browse screen with the alert as an extra.
		if (mTag.equalsIgnoreCase("1") || mTag.equalsIgnoreCase("5")) {
		} else {
			SharedPreferences prefsload = PreferenceManager
					.getDefaultSharedPreferences(this);

			if (prefsload.getString("location", "")
					.equalsIgnoreCase("")) {
				pushIntent = new Intent(this, ActivitySplash.class);
			} else {

				prefsload
						.edit()
						.putBoolean(
								"pushofactivityprefkey",
								true).commit();
				pushIntent = new Intent(this, MellTooBrowseBaseActivity.class);
				pushIntent.putExtra("likemsg", messageContent);
			}
		}
		// For a chat push, the sender and product are saved to preferences as well as extras; the
		// stack places the browse screen's parents and the browse screen beneath the chat.
		if (mTag.equalsIgnoreCase("1")) {

			SharedPreferences prefspush = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefspush.edit();
			editor.putString("pushchatuserid", user_id);
			editor.putString("pushchatmsg", messageContent);
			editor.putString("pushchatproductid",
					productId);
			editor.putString("pushchattag", mTag);
			editor.commit();
			prefspush
					.edit()
					.putString("frompushbackground", "true")
					.commit();
			pushIntent = new Intent(this, ActivityChat.class);
			pushIntent.putExtra("chatOtherUserFromBack", user_id);
			pushIntent.putExtra("chatProductIdFromBack", productId);
			pushIntent.putExtra("pushFromBackground", "pushFromBackground");
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(MellTooBrowseBaseActivity.class);
			stackBuilder.addNextIntent(new Intent(this,
					MellTooBrowseBaseActivity.class));

			stackBuilder.addNextIntent(pushIntent);

		} else if (mTag.equalsIgnoreCase("5")) {

			SharedPreferences prefspush = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefspush.edit();

			editor.putString("pushchatmsg", messageContent);
			editor.putString("pushchattag", mTag);
			editor.commit();
			MellTooConstants.sChatPush = true;
			pushIntent = new Intent(this, MellTooBrowseBaseActivity.class);
			pushIntent.putExtra("pushchat", messageContent);

		}

		SharedPreferences.Editor prefsEditor = mSharedPrefsUser.edit();
		// The alert is stored three times, comma-joined: "Hi" becomes "Hi,Hi,Hi".
		prefsEditor.putString("packageName.push.message", messageContent
				+ "," + messageContent + "," + messageContent);
		prefsEditor.commit();

		pushIntent.putExtra("packageName.push.message", messageContent);
		// SINGLE_TOP reuses the target activity when it is already on top instead of starting
		// another copy.
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return pushIntent;
	}

	private Notification createNotificationConstraints(
			PendingIntent contentIntent, int notificationCount) {

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setTicker("MellToo")
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(messageContent).setContentIntent(contentIntent)
				.build();

		notification.defaults |= Notification.DEFAULT_SOUND;
		// Timings in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300; sound and lights
		// use system defaults, and AUTO_CANCEL removes the notification when it is tapped.
		long[] vibrationPat = { 0, 100, 200, 300 };
		notification.vibrate = vibrationPat;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}

	/**
	 * Plays the default notification sound and vibrates for one second right away, on top of the
	 * notification's own sound and pattern.
	 */
	private void vibrateDevice() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long milliseconds = 1000;
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
				notification);
		r.play();

		v.vibrate(milliseconds);
	}

	/**
	 * Removes every notification of this app and blanks the push preference keys; any exception is
	 * swallowed, so callers never see a failure.
	 */
	public void clearNotificationStatus() {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel("MellToo", 1234);
			nm.cancelAll();

			SharedPreferences.Editor prefsEditor = mSharedPrefsUser.edit();
			prefsEditor.putString(
					"packageName.push.jsonpushmessage",
					"");

			prefsEditor.putString("packageName.push.message", "");
			prefsEditor.putString("packageName.push.classname", "");
			prefsEditor.commit();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onRegistered(Context arg0, String regId) {
		if (mSharedPrefsUser == null) {
			mSharedPrefsUser = PreferenceManager
					.getDefaultSharedPreferences(this);

		}
		// An empty id is not stored, so any id saved earlier stays.
		if (!regId.equals("")) {
			SharedPreferences.Editor prefsEditor = mSharedPrefsUser.edit();
			prefsEditor.putString(MellTooConstants.PREFPUSHREGISTRATIONID,
					regId);
			prefsEditor.commit();
		}
	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {

		// Only prepares the preferences; the stored registration id is left in place.
		if (mSharedPrefsUser == null) {
			mSharedPrefsUser = PreferenceManager
					.getDefaultSharedPreferences(this);

		}
	}

}
