/*
 * Shows six push-notification switches and keeps each one in step in three places: the screen, the
 * default shared preferences, and a static field in MellTooConstants, after which the settings are
 * sent to the server. Each switch is a pair of image views, and exactly one image of each pair is
 * visible. onCreate finds the views, opens the preferences and editor, and sets which image of
 * each pair shows from the stored flags. It then routes every image and the top-bar icons to the
 * single onClick handler. Each switch click updates all three places in a fixed order and then
 * starts AsyncTaskUpdateSettings. setData repeats the preference-to-view step for callers outside
 * this class.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskGetSettings;
import com.ta.melltoo.asynctask.AsyncTaskUpdateSettings;

public class ActivitySettingPushNotification extends BaseParentActivity
		implements View.OnClickListener {

	/** Chat */
	private ImageView mChatOn, mChatOff;
	/** For Other User Followed You. */
	private ImageView mFollowedOff, mFollowedOn;
	/** For Favorite Items. */
	private ImageView mFavoriteOff, mFavoriteOn;
	/** For Listed Items. */
	private ImageView mListedOff, mListedOn;
	/** For New Followers. */
	private ImageView mFollowerOff, mFollowerOn;
	/** For Flash Deals. */
	private ImageView mFlashDealOn, mFlashDealOff;
	/**
	 * Default shared preferences. Each of the six switches is stored here as a string flag, and
	 * initialiseSettingValues reads them to choose the visible images.
	 */
	private SharedPreferences mPrefs;
	/**
	 * Created once in onCreate and reused by every switch click. Each put is followed by commit(),
	 * which writes at once and does not wait for a later apply.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Top-right tick. Pressing it sends the current settings to the server without changing any
	 * switch.
	 */
	private ImageView mTopRightTick;
	/** For Top App Icon. */
	private ImageView mTopAppIconImageView;
	/** For Top Back Button. */
	private ImageView mTopBackImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.setting_push_notification);

		/* For Initialisations. */
		mChatOn = (ImageView) findViewById(R.id.push_chat_on);
		mChatOff = (ImageView) findViewById(R.id.push_chat_off);
		mFollowedOff = (ImageView) findViewById(R.id.push_followed_off);
		mFollowedOn = (ImageView) findViewById(R.id.push_followed_on);
		mFavoriteOff = (ImageView) findViewById(R.id.push_favorite_off);
		mFavoriteOn = (ImageView) findViewById(R.id.push_favorite_on);
		mListedOff = (ImageView) findViewById(R.id.push_listed_items_off);
		mListedOn = (ImageView) findViewById(R.id.push_listed_items_on);
		mFollowerOff = (ImageView) findViewById(R.id.push_new_followers_off);
		mFollowerOn = (ImageView) findViewById(R.id.push_new_followers_on);
		mFlashDealOn = (ImageView) findViewById(R.id.push_flash_deal_on);
		mFlashDealOff = (ImageView) findViewById(R.id.push_flash_deal_off);
		mTopAppIconImageView = (ImageView) findViewById(R.id.activity_setting_push_top_app_icon);
		mTopBackImageView = (ImageView) findViewById(R.id.activity_setting_push_top_back);
		mTopRightTick = (ImageView) findViewById(R.id.activity_setting_push_top_right);

		// The preferences and editor must exist before initialiseSettingValues reads them and
		// before any click can write to them. A click that arrived earlier would dereference a
		// null editor.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = mPrefs.edit();
		// Listeners are attached only after the images show their stored state, so the first click
		// always acts on a pair that is already correct.
		initialiseSettingValues();
		mTopRightTick.setOnClickListener(this);
		mChatOn.setOnClickListener(this);
		mChatOff.setOnClickListener(this);
		mFollowedOff.setOnClickListener(this);
		mFollowedOn.setOnClickListener(this);
		mFollowerOff.setOnClickListener(this);
		mFollowerOn.setOnClickListener(this);
		mListedOff.setOnClickListener(this);
		mListedOn.setOnClickListener(this);
		mFlashDealOff.setOnClickListener(this);
		mFlashDealOn.setOnClickListener(this);
		mFavoriteOff.setOnClickListener(this);
		mFavoriteOn.setOnClickListener(this);
		mTopAppIconImageView.setOnClickListener(this);
		mTopBackImageView.setOnClickListener(this);
		// A "Chat" extra also starts a fetch of settings from the server. The screen has already
		// been filled from local preferences, so it shows the stored state until the fetch
		// finishes.
		if (getIntent() != null && getIntent().hasExtra("Chat")) {
			settingWebService(getIntent().getStringExtra("Chat"));
		}
	}

	/**
	 * For each of the six flags, the on image shows and the off image hides only when the stored
	 * string equals "true", ignoring case. Any other value shows the off image, including a
	 * missing key, which returns "". For example, "TRUE" gives on, and an absent key gives off.
	 * Every branch sets both images, so one image of each pair is always visible after this runs.
	 */
	private void initialiseSettingValues() {
		if (mPrefs.getString("settingPushNotificationChat", "")
				.equalsIgnoreCase("true")) {
              mChatOff.setVisibility(View.GONE);
              mChatOn.setVisibility(View.VISIBLE);
		} else {
			mChatOff.setVisibility(View.VISIBLE);
           mChatOn.setVisibility(View.GONE);

		}
		if (mPrefs.getString("settingPushActivityFollowed", "")
				.equalsIgnoreCase("true")) {
			mFollowedOff.setVisibility(View.GONE);
			mFollowedOn.setVisibility(View.VISIBLE);

		} else {
			mFollowedOff.setVisibility(View.VISIBLE);
			mFollowedOn.setVisibility(View.GONE);

		}
		if (mPrefs.getString("settingPushFavoriteItem", "")
				.equalsIgnoreCase("true")) {
			mFavoriteOff.setVisibility(View.GONE);
			mFavoriteOn.setVisibility(View.VISIBLE);
		} else {
			mFavoriteOff.setVisibility(View.VISIBLE);
         mFavoriteOn.setVisibility(View.GONE);
		}
		if (mPrefs.getString("settingPushListedItem", "").equalsIgnoreCase(
				"true")) {
			mListedOff.setVisibility(View.GONE);
			mListedOn.setVisibility(View.VISIBLE);
		} else {
		      mListedOff.setVisibility(View.VISIBLE);
		      mListedOn.setVisibility(View.GONE);
		}
		if (mPrefs.getString("settingPushNewFollower", "").equalsIgnoreCase(
				"true")) {
			mFollowerOn.setVisibility(View.VISIBLE);
			mFollowerOff.setVisibility(View.GONE);
		} else {
			mFollowerOff.setVisibility(View.VISIBLE);
			mFollowerOn.setVisibility(View.GONE);
		}

		if (mPrefs.getString("settingPushFlashDeal", "").equalsIgnoreCase(
				"true")) {
			mFlashDealOff.setVisibility(View.GONE);
			mFlashDealOn.setVisibility(View.VISIBLE);
		} else {
			mFlashDealOn.setVisibility(View.GONE);
			mFlashDealOff.setVisibility(View.VISIBLE);
		}

	}

	/* Fetches the settings from the server. */
	private void settingWebService(String mPostData) {
		// Without a network, nothing is fetched and no message appears. The click handler behaves
		// differently and shows a dialog in that case.
		if (MellTooUtil.isNetworkAvailable(this)) {
			// The task receives this activity instance, so it can call back into it.
			AsyncTaskGetSettings asyncTask = new AsyncTaskGetSettings(this);
			asyncTask.execute();
		}
	}

	/**
	 * Finds the view that was clicked by comparing it with the fields by identity. Each switch
	 * branch runs the same four steps in order: swap the visible image, commit the flag, set the
	 * MellTooConstants field ("1" for on, "0" for off), then send the update if a network is
	 * available. The first three steps run before the network check, so an offline change is still
	 * kept locally. The server is updated only by a later send, for example by pressing the tick.
	 */
	@Override
	public void onClick(View v) {
		// Tapping the visible off image turns the switch on. Chat goes from off to on, the flag
		// becomes "true", and the constant becomes "1".
		if (v == mChatOff) {
			mChatOff.setVisibility(View.GONE);
			mChatOn.setVisibility(View.VISIBLE);
			editor.putString("settingPushNotificationChat", "true").commit();
			// This static field is set before the update task is created, so the new value is
			// already in place when the task starts.
			MellTooConstants.PUSH_NOTIFICATION_CHAT_ALL_MESSAGE = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				// Offline, the server is not updated but the local change is not undone. The
				// dialog uses the app name as its title and the no-internet string as its message.
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mChatOn) {
			// Tapping the visible on image reverses every step of the off branch: the images swap
			// back, the flag becomes "false", and the constant becomes "0".
			mChatOff.setVisibility(View.VISIBLE);
			mChatOn.setVisibility(View.GONE);
			editor.putString("settingPushNotificationChat", "false").commit();
			MellTooConstants.PUSH_NOTIFICATION_CHAT_ALL_MESSAGE = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFollowedOff) {
			// Same four steps for the followed switch, using the PUSH_FOLLOWED_USER field.
			mFollowedOff.setVisibility(View.GONE);
			mFollowedOn.setVisibility(View.VISIBLE);

			editor.putString("settingPushActivityFollowed", "true").commit();
			MellTooConstants.PUSH_FOLLOWED_USER = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFollowedOn) {
			mFollowedOff.setVisibility(View.VISIBLE);
			mFollowedOn.setVisibility(View.GONE);

			editor.putString("settingPushActivityFollowed", "false").commit();
			MellTooConstants.PUSH_FOLLOWED_USER = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFollowerOff) {
			// Same four steps for the new-followers switch, using the PUSH_FOLLOWERS field.
			mFollowerOff.setVisibility(View.GONE);
			mFollowerOn.setVisibility(View.VISIBLE);
			editor.putString("settingPushNewFollower", "true").commit();
			MellTooConstants.PUSH_FOLLOWERS = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}

		} else if (v == mFollowerOn) {
			mFollowerOff.setVisibility(View.VISIBLE);
			mFollowerOn.setVisibility(View.GONE);
			editor.putString("settingPushNewFollower", "false").commit();
			MellTooConstants.PUSH_FOLLOWERS = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mListedOff) {
			// Same four steps for the listed-items switch, using the PUSH_LISTED_ITEMS field.
			mListedOff.setVisibility(View.GONE);
			mListedOn.setVisibility(View.VISIBLE);
			editor.putString("settingPushListedItem", "true").commit();
			MellTooConstants.PUSH_LISTED_ITEMS = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mListedOn) {
			mListedOff.setVisibility(View.VISIBLE);
			mListedOn.setVisibility(View.GONE);
			editor.putString("settingPushListedItem", "fasle").commit();
			MellTooConstants.PUSH_LISTED_ITEMS = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFlashDealOff) {

			// Same four steps for the flash-deal switch, using the PUSH_FLASH_DEAL field.
			mFlashDealOff.setVisibility(View.GONE);
			mFlashDealOn.setVisibility(View.VISIBLE);
			editor.putString("settingPushFlashDeal", "true").commit();
			MellTooConstants.PUSH_FLASH_DEAL = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFlashDealOn) {
			mFlashDealOff.setVisibility(View.VISIBLE);
			mFlashDealOn.setVisibility(View.GONE);
			editor.putString("settingPushFlashDeal", "false").commit();
			MellTooConstants.PUSH_FLASH_DEAL = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFavoriteOff) {
			// Same four steps for the favourite-items switch, using the PUSH_FAVORITE_ITEMS field.
			mFavoriteOff.setVisibility(View.GONE);
			mFavoriteOn.setVisibility(View.VISIBLE);
			editor.putString("settingPushFavoriteItem", "true").commit();
			MellTooConstants.PUSH_FAVORITE_ITEMS = "1";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		} else if (v == mFavoriteOn) {
			mFavoriteOff.setVisibility(View.VISIBLE);
			mFavoriteOn.setVisibility(View.GONE);
			editor.putString("settingPushFavoriteItem", "false").commit();
			MellTooConstants.PUSH_FAVORITE_ITEMS = "0";
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
			/* Top bar click handling. */
		} else if (v == mTopAppIconImageView || v == mTopBackImageView) {
			// The back icon and the app icon both close the screen without sending anything.
			// Changes already made are kept, because each switch was committed when it was
			// clicked.
			finish();
		} else if (v == mTopRightTick) {
			// Sends the update using the constants as they stand, so the tick can push changes
			// that were made while offline.
			if (MellTooUtil.isNetworkAvailable(this)) {
				AsyncTaskUpdateSettings asyncTask = new AsyncTaskUpdateSettings(
						ActivitySettingPushNotification.this);
				asyncTask.execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		}
	}

	/**
	 * Public entry that redraws all six switches from the stored preferences, for use after those
	 * values have changed outside this screen.
	 */
	public void setData() {
		initialiseSettingValues();
	}
}
