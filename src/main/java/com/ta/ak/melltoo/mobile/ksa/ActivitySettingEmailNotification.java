/*
 * Shows and toggles two email notification settings, one for chat and one for activity on listed
 * items. Each setting has an on image and an off image, and exactly one of the pair is visible.
 * Its state comes from string preferences equal to "true", and anything else counts as off.
 * Tapping the visible image swaps the pair, writes the preference, sets a static "1"/"0" constant
 * and, when online, runs AsyncTaskUpdateSettings. When offline only a message is shown, but the
 * preference and the constant have already changed.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskUpdateSettings;

/**
 * Allow manage email notification settings
 */
public class ActivitySettingEmailNotification extends BaseParentActivity implements View.OnClickListener {
	private SharedPreferences mPrefs;
	/**
	 * One editor is reused for every toggle, and each commit writes whatever is pending on it.
	 */
	private SharedPreferences.Editor editor;

	// On/off toggle views for chat and listed item notifications.
	private ImageView mChatOn, mCharOff, mActivityOn, mActivityOff;

	// Top bar views that close this screen.
	private ImageView mTopAppIconImageView, mTopBackImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.setting_email_notification);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = mPrefs.edit();

		mChatOn = (ImageView) findViewById(R.id.setting_email_chat_on);
		mCharOff = (ImageView) findViewById(R.id.setting_email_chat_off);
		mActivityOn = (ImageView) findViewById(R.id.email_activity_on);
		mActivityOff = (ImageView) findViewById(R.id.email_activity_off);

        mTopAppIconImageView = (ImageView) findViewById(R.id.activity_setting_email_top_app_icon);
        mTopBackImageView = (ImageView) findViewById(R.id.activity_setting_email_top_back);

		// A missing key reads as "", so a fresh install shows both settings as off.
		if (mPrefs.getString("settingNotification", "").equalsIgnoreCase("true")) {
            mChatOn.setVisibility(View.VISIBLE);
            mCharOff.setVisibility(View.GONE);
		} else {
            mChatOn.setVisibility(View.GONE);
            mCharOff.setVisibility(View.VISIBLE);
		}

		if (mPrefs.getString("settingNotificationListedItems", "").equalsIgnoreCase("true")) {
            mActivityOn.setVisibility(View.VISIBLE);
            mActivityOff.setVisibility(View.GONE);
		} else {
            mActivityOn.setVisibility(View.GONE);
            mActivityOff.setVisibility(View.VISIBLE);
		}

		mChatOn.setOnClickListener(this);
		mCharOff.setOnClickListener(this);
		mActivityOn.setOnClickListener(this);
		mActivityOff.setOnClickListener(this);
        mTopAppIconImageView.setOnClickListener(this);
        mTopBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Tapping the off image turns the setting on, so the image tapped is always the one being
		// hidden.
		if (v == mCharOff) {
            mCharOff.setVisibility(View.GONE);
            mChatOn.setVisibility(View.VISIBLE);

			editor.putString("settingNotification", "true").commit();
			// The constant is updated before the task starts, and AsyncTaskUpdateSettings is
			// created with only this activity.
			MellTooConstants.ENABLE_NOTIFICATION_CHAT = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				new AsyncTaskUpdateSettings(this).execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
			}

		} else if (v == mChatOn) {
            mCharOff.setVisibility(View.VISIBLE);
            mChatOn.setVisibility(View.GONE);

			editor.putString("settingNotification", "false").commit();
			MellTooConstants.ENABLE_NOTIFICATION_CHAT = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				new AsyncTaskUpdateSettings(this).execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
			}

		} else if (v == mActivityOn) {
            mActivityOff.setVisibility(View.VISIBLE);
            mActivityOn.setVisibility(View.GONE);
			editor.putString("settingNotificationListedItems", "false").commit();
			MellTooConstants.ENABLE_NOTIFICATION_ACTIVITY_ON_LISTED_ITEMS = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				new AsyncTaskUpdateSettings(this).execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
			}

		} else if (v == mActivityOff) {
            mActivityOff.setVisibility(View.GONE);
            mActivityOn.setVisibility(View.VISIBLE);

			editor.putString("settingNotificationListedItems", "true").commit();
			MellTooConstants.ENABLE_NOTIFICATION_ACTIVITY_ON_LISTED_ITEMS = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				new AsyncTaskUpdateSettings(this).execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
			}

		} else if (v == mTopAppIconImageView || v == mTopBackImageView) {
            finish();
        }
	}
}
