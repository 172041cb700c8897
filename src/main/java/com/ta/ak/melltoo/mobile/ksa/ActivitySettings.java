/*
 * Shows the settings screen: a location check box that is saved and sent at once, and rows that
 * each open another settings screen. When the network is up, onCreate fetches the settings with
 * AsyncTaskGetSettings. That task stores them in the default shared preferences and then calls
 * setData, which copies them into the static fields of MellTooConstants as "1"/"0" flags.
 * AsyncTaskUpdateSettings is started after a location change, or from setData when the language
 * was changed, and reads those fields. Pressing back after a language change reopens the home
 * screen.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskGetSettings;
import com.ta.melltoo.asynctask.AsyncTaskUpdateSettings;

/**
 * Settings: location service and language, and the way to the other setting screens.
 */
public class ActivitySettings extends BaseParentActivity implements View.OnClickListener {
	private SharedPreferences mPrefs;
	private CheckBox mLocationCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_settings);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mLocationCheckBox = (CheckBox) findViewById(R.id.activity_settings_location);
		mLocationCheckBox.setOnClickListener(this);
		int[] rows = { R.id.activity_settings_push, R.id.activity_settings_email,
				R.id.activity_settings_social, R.id.activity_settings_blocked,
				R.id.activity_settings_language, R.id.activity_settings_privacy,
				R.id.activity_settings_chat_admin };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		// Offline, setData never runs: the box is not updated from the prefs and the constants
		// keep their previous values.
		if (MellTooUtil.isNetworkAvailable(this)) {
			new AsyncTaskGetSettings(this).execute();
		}
	}

	/* Called by AsyncTaskGetSettings once the settings are in the prefs. */
	public void setData() {
		// A missing pref reads as "" and so leaves the box unchecked; "TRUE" also counts as
		// checked, because the match ignores case.
		mLocationCheckBox.setChecked(mPrefs.getString("settingLocation", "").equalsIgnoreCase("true"));
		// AsyncTaskUpdateSettings sends all of them
		MellTooConstants.SETTING_LOCATION = flag("settingLocation");
		MellTooConstants.SETTING_LANGUAGE = mPrefs.getString("languageprefkey", "");
		MellTooConstants.PUSH_NOTIFICATION_CHAT_ALL_MESSAGE = flag("settingPushNotificationChat");
		MellTooConstants.PUSH_FOLLOWED_USER = flag("settingPushActivityFollowed");
		MellTooConstants.PUSH_FOLLOWERS = flag("settingPushNewFollower");
		MellTooConstants.PUSH_LISTED_ITEMS = flag("settingPushListedItem");
		MellTooConstants.PUSH_FLASH_DEAL = flag("settingPushFlashDeal");
		MellTooConstants.PUSH_FAVORITE_ITEMS = flag("settingPushFavoriteItem");
		MellTooConstants.ENABLE_NOTIFICATION_CHAT = flag("settingNotification");
		MellTooConstants.ENABLE_NOTIFICATION_ACTIVITY_ON_LISTED_ITEMS = flag("settingNotificationListedItems");
		// back from SelectLanguageActivity: the server learns the new language
		if (SelectLanguageActivity.mLangChanged) {
			new AsyncTaskUpdateSettings(this).execute();
		}
	}

	/**
	 * Maps a stored "true"/"false" pref to the "1"/"0" form kept in the constants; a missing key
	 * or any other text gives "0".
	 */
	private String flag(String prefKey) {
		return mPrefs.getString(prefKey, "").equalsIgnoreCase("true") ? "1" : "0";
	}

	@Override
	public void onClick(View v) {
		Class<?> screen = null;
		switch (v.getId()) {
		case R.id.activity_settings_location:
			// Stores the same "true"/"false" text that setData reads back, then updates the
			// constant so the update task sends the new value; the return skips the screen start
			// at the end of the method.
			mPrefs.edit().putString("settingLocation", String.valueOf(mLocationCheckBox.isChecked())).commit();
			MellTooConstants.SETTING_LOCATION = mLocationCheckBox.isChecked() ? "1" : "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				new AsyncTaskUpdateSettings(this).execute();
			} else {
				// Offline, the change stays in the prefs and in the constant but is not sent.
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
			}
			return;
		case R.id.activity_settings_push:
			screen = ActivitySettingPushNotification.class;
			break;
		case R.id.activity_settings_email:
			screen = ActivitySettingEmailNotification.class;
			break;
		case R.id.activity_settings_social:
			screen = ActivitySettingSocialNetwork.class;
			break;
		case R.id.activity_settings_blocked:
			screen = ActivityBlockUser.class;
			break;
		case R.id.activity_settings_language:
			screen = SelectLanguageActivity.class;
			break;
		case R.id.activity_settings_privacy:
			screen = ActivityPrivacyAndPolicy.class;
			break;
		case R.id.activity_settings_chat_admin:
			screen = ActivityChatAdmin.class;
			break;
		}
		startActivity(new Intent(this, screen));
	}

	@Override
	public void onBackPressed() {
		// The flag is cleared first so the home screen is rebuilt only once; CLEAR_TOP drops the
		// screens stacked above the home screen, this one included.
		if (SelectLanguageActivity.mLangChanged) {
			// rebuild the home screen in the new language
			SelectLanguageActivity.mLangChanged = false;
			Intent intent = new Intent(this, MellTooBrowseBaseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}
}
