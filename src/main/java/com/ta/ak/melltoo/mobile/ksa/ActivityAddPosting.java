/*
 * Shows a browse screen inside the add-post sliding-menu shell. onCreate first lets
 * ActivityBaseAddPost build its content, menus and action bar, then replaces the content frame
 * with FragmentBrowse and the behind menu with FragmentLeftSideMenu, and makes the menu open from
 * the left. switchContent swaps the content fragment and closes the menu.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ta.melltoo.fragment.FragmentBrowse;
import com.ta.melltoo.fragment.FragmentLeftSideMenu;

public class ActivityAddPosting extends ActivityBaseAddPost {
	/**
	 * These fields hide the base class fields of the same names, so switchContent here uses this
	 * class's own manager.
	 */
	private Fragment mContent;
	FragmentManager fragmentMngrObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mContent == null)
			mContent = new FragmentBrowse();

		fragmentMngrObject = getSupportFragmentManager();

		setContentView(R.layout.content_frame);
		fragmentMngrObject.beginTransaction()
				.replace(R.id.content_frame, new FragmentBrowse()).commit();

		setBehindContentView(R.layout.menu_frame);
		fragmentMngrObject.beginTransaction()
				.replace(R.id.menu_frame, new FragmentLeftSideMenu()).commit();

		getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		fragmentMngrObject.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

}
