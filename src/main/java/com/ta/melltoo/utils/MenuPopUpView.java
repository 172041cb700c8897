/*
 * Shows a full-screen overflow menu in a PopupWindow with settings, about, log-in/log-out and
 * share entries, and sends each choice onward. createPopupView builds the window, wires the four
 * entries and the dismiss listener, and must run before showView, which toggles the window open or
 * shut at an anchor view. Menu choices close the popup and pass a row number to TopBar. Share
 * instead logs an analytics event on a new thread and opens a share dialog. showView and the
 * dismiss listener share the isPopupShareShowing flag.
 */
package com.ta.melltoo.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.TopBar;

public class MenuPopUpView implements View.OnClickListener {
	
	/**
	 * Static, so each createPopupView call on any instance replaces it with that instance's
	 * button; its label becomes the login text when the user is not signed in.
	 */
	public static TextView mTxtVwLogOutBtn;
	
	private Activity mActivity;
	private TextView mTxtVwSettingBtn;
	private TextView mTxtVwAboutBtn;
	private TextView mTxtVwShareShareBtn;
	private View popupView;
	private PopupWindow mPopupShareWindow;
	/**
	 * True while the popup is taken to be visible; showView reads it to choose between opening and
	 * closing, and the dismiss listener clears it.
	 */
	protected boolean isPopupShareShowing;
	
	public MenuPopUpView(Activity activity, Bundle savedInstanceState, String string) {
		this.mActivity=activity;
	}
	
	/**
	 * Works as a toggle: a second call while the popup is up closes it instead of reopening it.
	 * Exceptions from dismiss or show are swallowed, so a failed call changes only the flag.
	 */
	public void showView(View view)
	{
		if(mPopupShareWindow != null && isPopupShareShowing)
		{
			try 
			{
				isPopupShareShowing = false;
				mPopupShareWindow.dismiss();
			} 
			catch (Exception e) {}
		}
		else
		{
			try
			{
				isPopupShareShowing = true;
				mPopupShareWindow.showAsDropDown(view);
			}
			catch (Exception e) 
			{}
		}
	}
	
	/**
	 * Builds a new window on each call, replacing the previous window, views and static button
	 * reference; the window fills its parent both ways and is focusable.
	 */
	public void createPopupView()
	{
		//returns the instance of layout inflater
		LayoutInflater layoutInflater 
		 = (LayoutInflater)mActivity
		   .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
		
		//inflate the layout associated with the
		//menu items
		popupView 
		 = layoutInflater.inflate(R.layout.menu_pop_up, null);
		
			
		//create popup window using the inflated layout	
		mPopupShareWindow 
		 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
		
		mTxtVwSettingBtn = (TextView) popupView.findViewById(R.id.menu_pop_up_setting);
		mTxtVwAboutBtn = (TextView) popupView.findViewById(R.id.menu_pop_up_about);
		mTxtVwLogOutBtn = (TextView) popupView.findViewById(R.id.menu_pop_up_log_out);
		mTxtVwShareShareBtn = (TextView) popupView.findViewById(R.id.menu_pop_up_share);
		
		// A missing "signedin" preference counts as signed out, so the entry reads as login, yet a
		// click on it still sends row 3.
		boolean isSignedIn = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("signedin", false);
		if(!isSignedIn)
		{
			mTxtVwLogOutBtn.setText(mActivity.getResources().getString(R.string.login));
		}
		mTxtVwSettingBtn.setOnClickListener(this);
		mTxtVwLogOutBtn.setOnClickListener(this);
		mTxtVwAboutBtn.setOnClickListener(this);		
		mTxtVwShareShareBtn.setOnClickListener(this);		
		
		//whenever user presses anywhere other then within popup view,
		//popup window gets dismissed
		popupView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				closeSharePopup();
			}
		});
		
		// PopupWindow has long needed a non-null background to close on outside touches and the
		// back key; an empty BitmapDrawable supplies one without drawing anything.
		mPopupShareWindow.setBackgroundDrawable(new BitmapDrawable());
		// Keeps the flag in step however the popup closes, including closeSharePopup and a back
		// press, so the next showView opens it again.
		mPopupShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{			
			@Override
			public void onDismiss() 
			{
				isPopupShareShowing = false;
			}
		});
	}
	
	private void openShareDialog()
	{
		ShowShareDialog _showShareDialog = new ShowShareDialog(this.mActivity, "arsal");
		_showShareDialog.showDialog();
	}

	@Override
	public void onClick(View view) {
		// Settings, about and log-in/log-out map to rows 1, 2 and 3 for TopBar, and each closes
		// the popup first.
		switch (view.getId()) {
		case R.id.menu_pop_up_setting:
			closeSharePopup();
			callActivity(1);
			break;
			
		case R.id.menu_pop_up_about:
			closeSharePopup();
			callActivity(2);			
			break;
		case R.id.menu_pop_up_log_out:
			closeSharePopup();
			callActivity(3);
			break;
			
		case R.id.menu_pop_up_share:
			
			closeSharePopup();
			// The analytics event is sent off the UI thread, and the share dialog opens at once
			// without waiting for it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					EasyTracker easyTracker = EasyTracker.getInstance(mActivity);
					easyTracker.send(MapBuilder.createEvent("MellToo-main", "share-button", "post", null).build());

					
				}
			}).start();

			openShareDialog();			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Closes the already opened Popup window
	 */
	private void closeSharePopup()
	{
		// Does nothing before createPopupView has built the window; dismiss errors are ignored.
		if(mPopupShareWindow != null)
		{
			try 
			{
				mPopupShareWindow.dismiss();
			} 
			catch (Exception e) {}
		}
	}
	
	/**
	 * Passes the chosen overflow menu item
	 * on to the top bar
	 * 
	 * @param rowNum		//the number of the chosen menu item
	 */
	
	private void callActivity(int rowNum)
	{
		TopBar.getInstance().onOverFlow(rowNum);
	}

}
