/*
 * Base activity for the sliding-menu screens. It holds the category chosen in the left menu in
 * static fields that every screen shares, and keeps a static pointer to the screen most recently
 * created or resumed. It also tracks whether one of these screens is in the foreground. Pushes
 * arrive through setMessage, which sorts them by tag, stores their data in the default shared
 * preferences, and then either shows a dialog or raises the activity feed's unread count. Flurry
 * sessions are opened in onStart and closed in onStop, each on a background thread.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskPushChatDialogData;

/**
 * Base of the sliding-menu screens: keeps the left menu's category choice and
 * shows the pushes that arrive while it is visible.
 */
public class MellTooBaseSlidingActivity extends SlidingFragmentActivity {
	/**
	 * These are static, so a choice made on one screen is seen by all of them; "" means no
	 * category is chosen.
	 */
	public static String mCategoryId = "", mSubCategoryId = "",
			mSecSubCategoryId = "", mcategoryName = "";
	public static boolean IsCategorySelected = false;

	private static boolean activityVisible;
	private static MellTooBaseSlidingActivity mBaseActivity;
	private String mClassName = "";

	public static MellTooBaseSlidingActivity getBaseActivity() {
		return mBaseActivity;
	}

	/**
	 * Clears only the three ids; mcategoryName and IsCategorySelected keep their values.
	 */
	public static void resetCategory() {
		mCategoryId = "";
		mSubCategoryId = "";
		mSecSubCategoryId = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				FlurryAgent.setCaptureUncaughtExceptions(false);
				FlurryAgent.onStartSession(MellTooBaseSlidingActivity.this, "YOUR_FLURRY_API_KEY");
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so that push dialogs attach to the screen now in front, not to the
		// last one created.
		mBaseActivity = this;
		activityVisible = true;
		MellTooApplication.activityResumed();
		MellTooApplication.getInstance().setClassName(mClassName);
		AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
		MellTooUtil.changeLocale(this);
	}

	@Override
	protected void onPause() {
		activityVisible = false;
		MellTooApplication.activityPaused();
		super.onPause();
	}

	@Override
	protected void onStop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FlurryAgent.onEndSession(MellTooBaseSlidingActivity.this);
			}
		}).start();
		super.onStop();
	}

	/**
	 * If handlePush throws, the exception is printed and clearNotificationStatus is skipped, so
	 * the status-bar notifications stay.
	 */
	public void setMessage(String[] message, String mTag) {
		try {
			handlePush(message, mTag);
			clearNotificationStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the default notification sound and vibrates for 1000 ms.
	 */
	private void vibrateDevice() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
		v.vibrate(1000);
	}

	// tag format "tag|userIdFrom|productId": 1 chat, 5 admin, others the activity feed
	private void handlePush(String[] message, String mTag) {
		String userIdFrom = "";
		String productId = "";
		try {
			// Example: "1|42|7" gives tag "1", user "42" and product "7". A bare "3" sets mTag to
			// "3" before pattern[1] throws; the exception is caught, so both ids stay "".
			String[] pattern = mTag.trim().split("[|]+");
			mTag = pattern[0];
			userIdFrom = pattern[1];
			productId = pattern[2];
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPrefs.edit();
		if (mTag.equalsIgnoreCase("1")) {
			vibrateDevice();
			editor.putString("pushchatuserid", userIdFrom);
			if (message.length > 0) {
				editor.putString("pushchatmsg", message[0]);
			}
			editor.putString("pushchatproductid", productId);
			editor.putString("pushchattag", mTag);
			editor.commit();
			// The dialog is built with mBaseActivity, the screen now in front, which need not be
			// this instance.
			new AsyncTaskPushChatDialogData(message, mBaseActivity).execute();
		} else if (mTag.equalsIgnoreCase("5")) {
			vibrateDevice();
			if (message.length > 0) {
				editor.putString("pushchatmsg", message[0]);
			}
			editor.putString("pushchattag", mTag);
			editor.commit();
			MellTooUtil.setPushMessage(message, mBaseActivity);
		} else {
			// The counter is kept as a string, so "4" becomes "5". A non-numeric value throws
			// NumberFormatException, which setMessage catches.
			Integer unRead = Integer.parseInt(mPrefs.getString("total_unread", "0")) + 1;
			editor.putString("total_unread", String.valueOf(unRead)).commit();
			MellTooBrowseBaseActivity.getBaseFragment().setUnreadNumber();
			MellTooBrowseBaseActivity.getBaseFragment().setMellTooActivityBean(null);
		}
	}

	public void clearNotificationStatus() {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
		}
	}

	public boolean isActivityVisible() {
		return activityVisible;
	}
}
