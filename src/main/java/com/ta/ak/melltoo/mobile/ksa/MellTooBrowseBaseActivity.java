/*
 * Runs the home screen inside a sliding menu: a left menu, a right menu for the filter's
 * categories, a custom top bar, and three tabs that swap the fragment in the content frame.
 * onCreate builds the menus and views, starts AsynctaskPopulateSubcategory and shows either Browse
 * or Activity. Later, onNewIntent and onResume let pushes switch to the Activity tab or open the
 * admin chat. A request for the Activity tab can come from a static flag, an intent extra or a
 * saved pref, and activityTabRequested clears all three as it reads them. Static fields give other
 * classes the dimming overlay and the tab bar, and the activity holds post and activity data for
 * its fragments.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selrorio.item.CategoryBean;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.TopBar;
import com.ta.melltoo.asynctask.AsynctaskPopulateSubcategory;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.bean.MellTooActivityBean;
import com.ta.melltoo.fragment.FragmentBrowse;
import com.ta.melltoo.fragment.FragmentLeftSideMenu;
import com.ta.melltoo.fragment.FragmentMap;
import com.ta.melltoo.fragment.FragmentMellTooActivity;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

import java.util.List;

/**
 * The home screen: top bar, the Browse / Map / Activity tabs, the category
 * menu on the left and the filter's category menu on the right.
 */
public class MellTooBrowseBaseActivity extends MellTooBaseSlidingActivity implements View.OnClickListener {
	/**
	 * Static and public so other classes can reach it; shown while a side menu is open and hidden
	 * when it closes.
	 */
	public static ImageView mTransparentImageView;
	private static View mMainTabLayout;
	public TextView mActivityTotalUnread;
	/** Tab shown: 0 Browse, 1 Map, 2 Activity. */
	public int FragmentID = 0;

	private TextView mBrowseTab, mMapTab, mActivityTab;
	private SharedPreferences mPrefs;
	private List<BeanGetAllPosts> mBeanGetAllPosts;
	private MellTooActivityBean mMellTooActivityBean;

	/**
	 * Casts whatever getBaseActivity returns to this class, so it throws ClassCastException when
	 * another activity is returned.
	 */
	public static MellTooBrowseBaseActivity getBaseFragment() {
		return (MellTooBrowseBaseActivity) getBaseActivity();
	}

	public static View getmMainTabLayout() {
		return mMainTabLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new FragmentLeftSideMenu()).commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setSlidingActionBarEnabled(false);

		setContentView(R.layout.activity_browse_base);
		mTransparentImageView = (ImageView) findViewById(R.id.browse_base_add_transparent);
		mMainTabLayout = findViewById(R.id.browse_base_tab_layout);
		mBrowseTab = (TextView) findViewById(R.id.browse_base_tab_browse);
		mMapTab = (TextView) findViewById(R.id.browse_base_tab_map);
		mActivityTab = (TextView) findViewById(R.id.browse_base_tab_activity_text);
		mActivityTotalUnread = (TextView) findViewById(R.id.browse_base_tab_activity_unread);
		mBrowseTab.setOnClickListener(this);
		mMapTab.setOnClickListener(this);
		// The listener sits on the Activity tab's container, so taps on the unread count count
		// too; onClick treats any view other than the two text tabs as this tab.
		findViewById(R.id.browse_base_tab_activity).setOnClickListener(this);

		// the right menu holds the filter's categories
		sm.setSecondaryMenu(R.layout.menu_frame_two);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new FragmentRightSideMenu()).commit();
		// LEFT_RIGHT turns on both menus, the left one and the secondary one on the right.
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				mTransparentImageView.setVisibility(View.VISIBLE);
			}
		});
		sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				mTransparentImageView.setVisibility(View.GONE);
				// the filter switched the top bar to its category picker
				if (MellTooConstants.IS_FILTER_SCREEN_ACTIVE) {
					TopBar.switchTopBarContent();
				}
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(new TopBar(this).getView(),
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		// Shows the count stored under total_unread, or "0" before any count is saved.
		setUnreadNumber();
		// Loads the categories that both side menus show.
		new AsynctaskPopulateSubcategory(this).execute();
		// A request from the launch intent or a pending flag picks the first tab; Browse
		// otherwise.
		if (activityTabRequested()) {
			switchFragmentActivity();
		} else {
			switchFragmentBrowse();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume, which runs next, sees the new extras such
		// as likemsg and pushchat.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a new intent that arrives while the screen is open still
		// switches the tab; the sources are cleared, so the switch happens once.
		if (activityTabRequested()) {
			switchFragmentActivity();
		}
		// a message from the admin was tapped in the notification bar
		if (MellTooConstants.sChatPush || getIntent().hasExtra("pushchat")) {
			// Both sources are cleared before the chat opens, so coming back here does not open it
			// again.
			MellTooConstants.sChatPush = false;
			getIntent().removeExtra("pushchat");
			startActivity(new Intent(this, ActivityChatAdmin.class));
		}
	}

	/* An activity push, or the post screen's "Activity" button, asks for the Activity tab. */
	private boolean activityTabRequested() {
		// Any one source is enough; for example, the pref alone, with no flag and no extra, still
		// gives true.
		boolean requested = MellTooConstants.FROM_CHAT_TO_ACTIVITY || getIntent().hasExtra("likemsg")
				|| mPrefs.getBoolean("pushofactivityprefkey", false);
		MellTooConstants.FROM_CHAT_TO_ACTIVITY = false;
		getIntent().removeExtra("likemsg");
		// commit writes the pref synchronously, so the next check already reads false.
		mPrefs.edit().putBoolean("pushofactivityprefkey", false).commit();
		return requested;
	}

	@Override
	public void onClick(View v) {
		if (v == mBrowseTab) {
			switchFragmentBrowse();
		} else if (v == mMapTab) {
			selectTab(1);
			switchContent(new FragmentMap());
		} else if (mPrefs.getBoolean("signedin", false)) {
			switchFragmentActivity();
		} else {
			startActivity(new Intent(this, ActivitySignIn.class));
		}
	}

	/**
	 * Keeps FragmentID in step with the highlighted tab; for example, selectTab(1) colours Map
	 * green and the other two grey.
	 */
	private void selectTab(int id) {
		FragmentID = id;
		mBrowseTab.setTextColor(getResources().getColor(id == 0 ? R.color.green : R.color.grey));
		mMapTab.setTextColor(getResources().getColor(id == 1 ? R.color.green : R.color.grey));
		mActivityTab.setTextColor(getResources().getColor(id == 2 ? R.color.green : R.color.grey));
	}

	public void switchFragmentBrowse() {
		selectTab(0);
		switchContent(new FragmentBrowse());
	}

	private void switchFragmentActivity() {
		selectTab(2);
		switchContent(new FragmentMellTooActivity());
	}

	/* Search results are shown in the Browse tab. */
	public void switchFragmentBrowseFromSearch() {
		// Only the highlight and FragmentID change; the content frame is left as it is.
		selectTab(0);
	}

	public void switchContent(Fragment fragment) {
		// leave the filter first, if it is open
		getSupportFragmentManager().popBackStack();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		// Closes any open side menu so the new content is in view.
		getSlidingMenu().showContent();
	}

	/* Opens the filter over the content (which stays as it is); the top bar pops it. */
	public void switchContentFilter(Fragment fragment) {
		// add rather than replace keeps the fragment below alive; the back-stack entry is what
		// switchContent and the top bar pop.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, fragment).addToBackStack(null).commit();
		getSlidingMenu().showContent();
	}

	public void setUnreadNumber() {
		// The count is stored as text and shown exactly as saved.
		mActivityTotalUnread.setText(mPrefs.getString("total_unread", "0"));
	}

	public List<BeanGetAllPosts> getBeanGetAllPosts() {
		return mBeanGetAllPosts;
	}

	public void setBeanGetAllPosts(List<BeanGetAllPosts> beanGetAllPosts) {
		mBeanGetAllPosts = beanGetAllPosts;
	}

	public MellTooActivityBean getMellTooActivityBean() {
		return mMellTooActivityBean;
	}

	public void setMellTooActivityBean(MellTooActivityBean mellTooActivityBean) {
		mMellTooActivityBean = mellTooActivityBean;
	}

	public void setCategoryBeanList(List<CategoryBean> categoryBeanList) {
		// nothing to keep: AsynctaskPopulateSubcategory hands the categories to both side menus
	}
}
