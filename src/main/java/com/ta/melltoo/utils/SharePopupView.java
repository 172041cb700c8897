/*
 * Shows a full-screen PopupWindow of four sharing targets and passes the chosen one, as a row
 * number, to the FragmentMellTooActivity instance. createPopupView builds and wires the window and
 * must run before showView, which toggles it at an anchor view. showView and the dismiss listener
 * share isPopupShareShowing. Each target click closes the popup before passing its number.
 */
package com.ta.melltoo.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.fragment.FragmentMellTooActivity;

public class SharePopupView implements View.OnClickListener 
{
	private Activity mActivity;
	private TextView mTxtVwFacebookShareBtn;
	private TextView mTxtVwTwitterShareBtn;
	private TextView mTxtVwGPlusShareBtn;	
	private TextView mTxtVwMailShareBtn;
	
	private View popupView;
	private PopupWindow mPopupShareWindow;
	/**
	 * Set by showView before it shows or dismisses the window, and cleared by the dismiss listener
	 * whenever the window closes.
	 */
	protected boolean isPopupShareShowing;
	
	public SharePopupView(Activity activity, Bundle savedInstanceState, String string) {
		this.mActivity=activity;
	}
	
	/**
	 * Toggle: closes the popup if the flag says it is showing, otherwise opens it below the
	 * anchor; exceptions from either call are dropped.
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
	 * Each call inflates a new layout and window, replacing the earlier ones, so listeners from a
	 * previous call no longer apply.
	 */
	public void createPopupView()
	{
		//returns the instance of layout inflater
		LayoutInflater layoutInflater 
		 = (LayoutInflater)mActivity
		   .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
		
		//inflate the layout associated with different
		//share buttons
		popupView 
		 = layoutInflater.inflate(R.layout.insp_popup, null);
		
			
		//create popup window using the inflated layout	
		mPopupShareWindow 
		 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
		
		mTxtVwFacebookShareBtn = (TextView) popupView.findViewById(R.id.social_nwing_share_screen_facebook_txtVw);
		mTxtVwTwitterShareBtn = (TextView) popupView.findViewById(R.id.social_nwing_share_screen_twitter_txtVw);
		mTxtVwGPlusShareBtn = (TextView) popupView.findViewById(R.id.social_nwing_share_screen_gplus_txtVw);
		mTxtVwMailShareBtn = (TextView) popupView.findViewById(R.id.social_nwing_share_screen_mail_txtVw);
				
		mTxtVwFacebookShareBtn.setOnClickListener(this);
		mTxtVwGPlusShareBtn.setOnClickListener(this);
		mTxtVwMailShareBtn.setOnClickListener(this);
		mTxtVwTwitterShareBtn.setOnClickListener(this);
		
		
		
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
		
		// The empty background lets the window react to outside touches and the back key.
		mPopupShareWindow.setBackgroundDrawable(new BitmapDrawable());
		// Clears the flag for every kind of dismissal, so showView reopens the popup on its next
		// call.
		mPopupShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{			
			@Override
			public void onDismiss() 
			{
				isPopupShareShowing = false;
			}
		});
	}


	@Override
	public void onClick(View view) {
		// The facebook, twitter, gplus and mail entries map to rows 0 to 3; unlike the overflow
		// menu, numbering starts at 0.
		switch (view.getId()) {
		case R.id.social_nwing_share_screen_facebook_txtVw:
			closeSharePopup();
			callActivityAsyncTask(0);
			break;
			
		case R.id.social_nwing_share_screen_twitter_txtVw:
			closeSharePopup();
			callActivityAsyncTask(1);			
			break;
		case R.id.social_nwing_share_screen_gplus_txtVw:
			closeSharePopup();
			callActivityAsyncTask(2);
			break;
			
		case R.id.social_nwing_share_screen_mail_txtVw:
			closeSharePopup();
			callActivityAsyncTask(3);	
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
	 * Hands the chosen social networking site
	 * to the main activity
	 * 
	 * @param rowNum		//the row number of the associated social networking site
	 */
	
	private void callActivityAsyncTask(int rowNum)
	{
		// Any exception from the handoff is printed and dropped, so a failed share leaves the
		// popup closed and nothing else happens.
		try
		{
			FragmentMellTooActivity.getInstance().callActivityFromPopup(rowNum);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	
}
