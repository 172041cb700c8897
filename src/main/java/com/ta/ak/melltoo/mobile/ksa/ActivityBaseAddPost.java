/*
 * Base screen for adding a post, built on a sliding-menu activity: onCreate sets up the behind
 * menu, the FragmentAddPost content, a right-side secondary menu, a custom top bar and open/close
 * listeners that toggle a transparent overlay. Lifecycle callbacks track visibility in a static
 * flag, report analytics and start or end a Flurry session on background threads. Push data
 * reaches setMessage, which parses a pipe-separated tag and either stores chat details in default
 * SharedPreferences and alerts the user, or bumps an unread counter.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.TopBarAddPost;
import com.ta.melltoo.asynctask.AsyncTaskPushChatDialogData;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.fragment.FragmentAddPost;
import com.ta.melltoo.fragment.FragmentLeftSideMenu;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

public class ActivityBaseAddPost extends SlidingFragmentActivity {
	private Fragment mContent;

	protected Fragment mFrag;
	private String mClassName = "";
	FragmentManager fragmentMngrObject;
	SlidingMenu sm;

	/**
	 * Static, so these values are shared by every instance and read directly by other classes.
	 */
	public static boolean IsEdit = false;
	private static boolean activityVisible;
	public static BeanGetAllPosts mAllPostsList;

	public static ImageView mTransparentImageView;

	/**
	 * Returns the instance whose onCreate ran most recently, or null before any has run;
	 * handlePush passes it on to the chat task and MellTooUtil.
	 */
	public static ActivityBaseAddPost getBaseActivity() {
		return mBaseActivity;
	}

	private static ActivityBaseAddPost mBaseActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded before the rest of setup so getBaseActivity already returns this instance.
		mBaseActivity = this;

		setBehindContentView(R.layout.menu_frame);
		// On a fresh start a new left menu is committed; after recreation the fragment manager has
		// restored it, so the existing fragment is looked up instead of adding a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new FragmentLeftSideMenu();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The menu fades by 0.35 as it slides, and full-screen touch mode lets a swipe anywhere on
		// the content open it.
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setSlidingActionBarEnabled(false);

		if (mContent == null)
			mContent = new FragmentAddPost();

		fragmentMngrObject = getSupportFragmentManager();

		// The content view must be set before findViewById below, which looks up the overlay image
		// in this layout.
		setContentView(R.layout.content_frame);
		fragmentMngrObject.beginTransaction()
				.replace(R.id.content_frame, new FragmentAddPost()).commit();

		// Kept in a static field so the menu listeners and other classes can show or hide the
		// overlay.
		mTransparentImageView = (ImageView) findViewById(R.id.browse_base_add_transparent);

		// set the Right Menu behind content
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame);
		// set the Right Menu fragment
		fragmentMngrObject.beginTransaction()
				.replace(R.id.menu_frame, new FragmentRightSideMenu()).commit();

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// Opens the sliding menu from the right, where the secondary menu was placed.
		getSlidingMenu().setMode(SlidingMenu.RIGHT);

		// Closing restores the add-post title in the shared top bar and hides the overlay that
		// opening showed.
		getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				TopBarAddPost.mTitleTextView
						.setText(getResources()
								.getString(
										R.string.activity_add_post_top_title_text));
				mTransparentImageView.setVisibility(View.GONE);
			}
		});
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				mTransparentImageView.setVisibility(View.VISIBLE);
			}
		});
		createCustomHeaderView();

	}

	public void manageBack() {

	}

	/**
	 * Puts TopBarAddPost's view in a full-width action bar custom view aligned right and
	 * vertically centred; a failure is only printed, so onCreate still completes without the
	 * header.
	 */
	private void createCustomHeaderView() {
		try {
			TopBarAddPost topBar = new TopBarAddPost(this);
			View view = topBar.getView();
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(view,
					new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen and reports the item handled; every other item goes to the
		// superclass.
		boolean mReturn = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			mReturn = super.onOptionsItemSelected(item);
		}
		return mReturn;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items.
		return true;
	}

	@Override
	protected void onResume() {
		// All resume steps share one try, so a failing step skips the steps after it and the
		// exception is only printed.
		try {
			super.onResume();
			activityVisible = true;
			MellTooApplication.activityResumed();
			// Records this screen's class name, empty unless setClassName ran, in the application
			// object.
			MellTooApplication.getInstance().setClassName(mClassName);
			MellTooUtil.googleAnalytics("Add Post", this);
			String app_id = getResources().getString(R.string.app_id);
			AppEventsLogger.activateApp(this, app_id);
			MellTooUtil.changeLocale(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	protected void onStop() {
		// Ending the Flurry session runs on its own thread so onStop does not wait on it; the
		// thread starts before super.onStop.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				FlurryAgent.onEndSession(ActivityBaseAddPost.this);
			}
		});
		thread.start();
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart on a background thread; uncaught-exception capture is turned
		// off before the session begins.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				FlurryAgent.setCaptureUncaughtExceptions(false);
				FlurryAgent.onStartSession(ActivityBaseAddPost.this, "YOUR_FLURRY_API_KEY");
			}
		});
		thread.start();
	}

	/**
	 * Entry point for push data: handles the message, then cancels this app's notifications; an
	 * exception from handlePush is printed and skips the cancel.
	 */
	public void setMessage(String[] message, String mTag) {
		try {
			handlePush(message, mTag);
			this.clearNotificationStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Chat push data
	private void vibrateDevice() {
		// Plays the default notification sound, then vibrates the device.
		Vibrator v = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		long milliseconds = 1000;// 1 second
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager
				.getRingtone(getApplicationContext(), notification);
		r.play();
		v.vibrate(milliseconds);
	}

	private void handlePush(String[] mMessage, String mTag) {
		String userIdFrom = "";
		String productId = "";
		String delims = "[|]+";
		// The tag carries a type, sender id and product id separated by one or more pipes, so
		// "1||42|7" splits to "1", "42" and "7"; with fewer parts the assignments run in order
		// until the missing index throws, keeping earlier parts and leaving the rest empty.
		try {
			String[] pattern = mTag.trim().split(delims);
			mTag = pattern[0];
			userIdFrom = pattern[1];
			productId = pattern[2];
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only types 1 and 5 are handled as chat pushes; any other type counts as an unread
		// activity item.
		if ((mTag.equalsIgnoreCase("1") || (mTag.equalsIgnoreCase("5")))) {
			if (mTag.equalsIgnoreCase("1")) {
				vibrateDevice();
				// Type 1 saves sender, first message entry, product and type to default
				// SharedPreferences before starting AsyncTaskPushChatDialogData; an empty message
				// array skips only the message key.
				SharedPreferences mPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("pushchatuserid", userIdFrom);
				if (!(mMessage.length <= 0))
					editor.putString("pushchatmsg", mMessage[0]);
				editor.putString("pushchatproductid", productId);
				editor.putString("pushchattag", mTag);
				editor.commit();

				new AsyncTaskPushChatDialogData(mMessage, getBaseActivity())
						.execute();
			} else if (mTag.equalsIgnoreCase("5")) {
				vibrateDevice();
				SharedPreferences mPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = mPrefs.edit();
				// Type 5 saves just the message and type, then hands the message to
				// MellTooUtil.setPushMessage.
				if (!(mMessage.length <= 0))
					editor.putString("pushchatmsg", mMessage[0]);
				editor.putString("pushchattag", mTag);
				editor.commit();

				MellTooUtil.setPushMessage(mMessage, getBaseActivity());
			}
		} else {
			updateActivityData();
		}
	}

	/**
	 * Increments the unread count stored as a string: "3" becomes "4", and a missing value counts
	 * from "0". A non-numeric value throws NumberFormatException, which setMessage catches,
	 * skipping the refresh. The browse activity's fragment then updates its count and clears its
	 * activity bean.
	 */
	private void updateActivityData() {
		final SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String unreadNumber = mPrefs.getString("total_unread", "0");
		Integer unRead = Integer.parseInt(unreadNumber) + 1;
		mPrefs.edit().putString("total_unread", String.valueOf(unRead))
				.commit();
		MellTooBrowseBaseActivity.getBaseFragment().setUnreadNumber();
		MellTooBrowseBaseActivity.getBaseFragment().setMellTooActivityBean(null);
	}

	public void clearNotificationStatus() {
		try {
			// Cancels the notifications this app has posted; any failure is silently ignored.
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nm = (NotificationManager) getSystemService(ns);
			nm.cancelAll();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the static flag, so it reflects whichever instance or caller set it last, not just
	 * this one.
	 */
	public boolean isActivityVisible() {
		return activityVisible;
	}

	/**
	 * Static setters for the same flag that onResume and onPause update.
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

	/**
	 * fragmentMngrObject is set in onCreate, so this must run after it; showContent slides the
	 * menu closed so the new fragment is visible.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		fragmentMngrObject.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

}
