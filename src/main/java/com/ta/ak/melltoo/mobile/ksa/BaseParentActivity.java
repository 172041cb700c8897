/*
 * Base class for the app's screens. It tracks which screen is current and visible, keeps Flurry
 * and Facebook app-event sessions in step with the lifecycle, and turns incoming push data into
 * alerts or counters. Static fields shared by every subclass record the latest resumed screen and
 * a visibility flag; onResume sets them, and onStop clears visibility only for the screen that is
 * still current. setMessage is the entry point for pushes: it parses a tag, acts on it, then
 * clears the status-bar notifications.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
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
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskPushChatDialogData;

public class BaseParentActivity extends Activity {
    /**
     * Static, so one flag covers all screens rather than one per instance.
     */
    private static boolean activityVisible;
    /**
     * The screen most recently created or resumed; push dialogs use it as their context.
     */
    private static BaseParentActivity mBaseActivity;
    private String mClassName = "";

    public static BaseParentActivity getBaseActivity() {
        return mBaseActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // Also set here, so a screen is reachable through getBaseActivity before its first
            // onResume.
            mBaseActivity = BaseParentActivity.this;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry calls run on short-lived threads, keeping them off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.setCaptureUncaughtExceptions(false);
                FlurryAgent.onStartSession(BaseParentActivity.this, "YOUR_FLURRY_API_KEY");
            }
        }).start();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Whichever screen resumes last becomes current, which is why onStop compares against
            // this field.
            mBaseActivity = BaseParentActivity.this;
            activityVisible = true;
            MellTooApplication.activityResumed();
            // Passes this screen's class name to the application; it is empty unless setClassName
            // was called.
            MellTooApplication.getInstance().setClassName(mClassName);
            // Runs on every resume, so the Facebook activation and the locale call repeat each
            // time a screen comes back to the front.
            logEventAndChangeLocale();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logEventAndChangeLocale() {
        AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
        MellTooUtil.changeLocale(this);
    }

    @Override
    protected void onPause() {
        try {
            activityVisible = false;
            MellTooApplication.activityPaused();
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.onEndSession(BaseParentActivity.this);
            }
        }).start();
        try {
            // another screen may have come to the front already
            if (mBaseActivity == BaseParentActivity.this) {
                activityVisible = false;
                MellTooApplication.activityStopped();
            }
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(String mMessage[], String mTag) {
        try {
            // Any exception from parsing or handling is caught here, and in that case
            // clearNotificationStatus is skipped.
            handlePush(mMessage, mTag);
            clearNotificationStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void vibrateDevice() {

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long milliseconds = 1000;
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // The default notification sound plays along with the one-second vibration.
        r.play();

        // Vibrate for 'milliseconds' seconds
        v.vibrate(milliseconds);

    }

    private void handlePush(String[] message, String mTag) {
        String userIdFrom = "";
        String productId = "";
        String delims = "[|]+";
        try {
            // The tag is "tag|userId|productId" with one or more '|' between parts; e.g. "1|42|7"
            // gives tag "1", user "42", product "7".
            String[] pattern = mTag.trim().split(delims);
            mTag = pattern[0];
            userIdFrom = pattern[1];
            productId = pattern[2];

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tag "1" is a chat push saved with its sender and product, and tag "5" saves only the
        // message; every other tag counts as a new activity item.
        if (mTag.equalsIgnoreCase("1") || mTag.equalsIgnoreCase("5")) {
            if (mTag.equalsIgnoreCase("1")) {
                vibrateDevice();
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("pushchatuserid", userIdFrom);

                // An empty message array leaves the previously stored message in place.
                if (message.length > 0) {
                    editor.putString("pushchatmsg", message[0]);
                }

                editor.putString("pushchatproductid", productId);
                editor.putString("pushchattag", mTag);
                editor.commit();
                // The dialog is built on mBaseActivity, the current screen, which may not be this
                // one.
                AsyncTaskPushChatDialogData mPushChatDialogData = new AsyncTaskPushChatDialogData(
                        message,
                        mBaseActivity);
                mPushChatDialogData.execute();
            } else if (mTag.equalsIgnoreCase("5")) {
                vibrateDevice();
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = mPrefs.edit();

                if (message.length > 0) {
                    editor.putString("pushchatmsg", message[0]);
                }

                editor.putString("pushchattag", mTag);
                editor.commit();
                MellTooUtil.setPushMessage(message, mBaseActivity);
            }

        } else {
            updateActivityData();
        }

    }

    private void updateActivityData() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String unreadNumber = mPrefs.getString("total_unread", "0");
        // The count is stored as a string; e.g. "4" becomes "5", while a non-numeric value throws
        // NumberFormatException, which setMessage catches.
        Integer unRead = Integer.parseInt(unreadNumber) + 1;
        mPrefs.edit().putString("total_unread", String.valueOf(unRead)).commit();
        // Updates the browse fragment's unread display and resets its activity bean to null.
        MellTooBrowseBaseActivity.getBaseFragment().setUnreadNumber();
        MellTooBrowseBaseActivity.getBaseFragment().setMellTooActivityBean(null);
    }

    public void clearNotificationStatus() {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted; any failure is ignored.
            nm.cancelAll();
        } catch (Exception e) {
        }
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * These static setters change the same shared flag that onResume and onPause set.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String mClassName) {
        this.mClassName = mClassName;
    }


}
