// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a small working
// menu without sliding. It is laid over the activity's content (see SlidingFragmentActivity) and
// holds the menu (behind) view and the secondary menu view. It is in one of three states: content
// (no menu shown), menu or secondary (that side's menu shown over the content, and touchable).
// The mode says which menus there are: LEFT the menu only, RIGHT the menu only, on the right (so
// opening it is the secondary state), LEFT_RIGHT the menu on the left and the secondary menu on the
// right. The shadow, offset, fade and touch settings change nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private static final int MENU = 0, CONTENT = 1, SECONDARY = 2;

	private View mMenu, mSecondaryMenu;
	private int mMode = LEFT;
	private int mState = CONTENT;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	public SlidingMenu(Context context) {
		super(context);
		// an open menu takes the touches that would reach the content under it
		setClickable(true);
		update();
	}

	public void setMenu(int res) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = inflate(getContext(), res, null);
		// first child, so that findViewById finds the menu's views before the secondary menu's
		addView(mMenu, 0);
		update();
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu = inflate(getContext(), res, null);
		addView(mSecondaryMenu);
		update();
	}

	public void setMode(int mode) {
		mMode = mode;
		update();
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public void toggle() {
		show(isMenuShowing() ? CONTENT : MENU);
	}

	public void showContent() {
		show(CONTENT);
	}

	public void showSecondaryMenu() {
		show(SECONDARY);
	}

	public void showSecondaryMenu(boolean animate) {
		show(SECONDARY);
	}

	public boolean isMenuShowing() {
		return mState != CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return mState == SECONDARY;
	}

	private void show(int state) {
		// a side without a menu in this mode opens the other side
		if (mMode == LEFT && state == SECONDARY)
			state = MENU;
		else if (mMode == RIGHT && state == MENU)
			state = SECONDARY;
		if (state == mState)
			return;
		mState = state;
		update();
		if (state == CONTENT) {
			if (mCloseListener != null)
				mCloseListener.onClose();
		} else if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	private void update() {
		setVisibility(mState == CONTENT ? GONE : VISIBLE);
		boolean secondary = mState == SECONDARY && mMode == LEFT_RIGHT;
		if (mMenu != null)
			mMenu.setVisibility(secondary ? GONE : VISIBLE);
		if (mSecondaryMenu != null)
			mSecondaryMenu.setVisibility(secondary ? VISIBLE : GONE);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}
}
