// Stand-in for SlidingMenu's ActionBarSherlock flavour
// (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity): a SherlockFragmentActivity
// whose SlidingMenu is laid over its content in the window's content frame (android.R.id.content,
// below the action bar). It is put there as soon as the behind view is set, and again on top after
// setContentView, so findViewById finds the menus' views and fragment transactions into them find
// their container, even when committed before setContentView.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// replaces every view of the content frame, the SlidingMenu too
		super.setContentView(layoutResID);
		attachSlidingMenu();
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
		attachSlidingMenu();
	}

	private void attachSlidingMenu() {
		if (mSlidingMenu.getParent() == null)
			((ViewGroup) findViewById(android.R.id.content)).addView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
