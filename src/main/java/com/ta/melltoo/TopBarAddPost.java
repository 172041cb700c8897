/*
 * Builds the add-post header bar from the top_bar_add_post layout and wires its three buttons to
 * the hosting ActivityBaseAddPost. Each button first checks whether the sliding menu's secondary
 * menu is open. If it is, the back and icon buttons just close it, while the tick button confirms
 * a category choice. With the menu closed, back and icon either pop the preview fragment or finish
 * the activity. The tick either pops the preview, or hides the keyboard and asks the add-post
 * fragment to fetch its data. The activity passed in must be an ActivityBaseAddPost, since the
 * constructor casts it.
 */
package com.ta.melltoo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseAddPost;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.fragment.FragmentAddPost;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

/**
 ** Purpose of this Class : is to make the top bar configuration and to add that in the activity.
 ** 
 */

public class TopBarAddPost {

	private View mView;
	private ImageView  mTopIcon;
	private Activity mActivity;
	private ImageView mTopBack;
	private ImageView mRightTickImageView;
	private SlidingMenu mSlidingMenu;
	/**
	 * Static, so the title view of the most recently built bar is reachable without an instance;
	 * each new TopBarAddPost replaces it.
	 */
	public static TextView mTitleTextView;
	private ActivityBaseAddPost base;


	/**
	 * The view is inflated before base and mSlidingMenu are set. This works because the listeners
	 * only read those fields when clicked, after construction. A context that is not an
	 * ActivityBaseAddPost throws ClassCastException after inflation.
	 */
	public TopBarAddPost(Activity context) {

		mActivity = context;
		setCreateTopBarView();
		base = ((ActivityBaseAddPost) context);
		mSlidingMenu = base.getSlidingMenu();
	}

	public final View getView() {

		return mView;

	}

	/**
	 * Any exception from inflation or view lookup is printed and swallowed, so mView stays null
	 * and getView returns null.
	 */
	private void setCreateTopBarView() {
		try {

			mView = createCustomHeaderView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createCustomHeaderView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.top_bar_add_post, null);
		mRightTickImageView = (ImageView) customView.findViewById(R.id.add_post_right_icon);
		mTitleTextView = (TextView) customView.findViewById(R.id.add_post_title);
		mTopBack  = (ImageView) customView.findViewById(R.id.top_back);
		mTopIcon  = (ImageView) customView.findViewById(R.id.top_app_icon);
		
		mTopIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When the right-hand menu is open, the icon closes it instead of leaving the
				// screen.
				if(mSlidingMenu.isSecondaryMenuShowing()){
					
					base.toggle();				
								
				}
				else{
					
					// IS_PREVIEW_OPENED is a shared flag; when it is set, the top fragment is
					// popped from the back stack rather than the activity being finished.
					if(MellTooConstants.IS_PREVIEW_OPENED)
						base.getSupportFragmentManager().popBackStack();
					else
						mActivity.finish();
				}
				
				
			}
		});
		
		
		// Behaves exactly like the app icon above.
		mTopBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mSlidingMenu.isSecondaryMenuShowing()){
					
					base.toggle();				
								
				}
				else{
					
					if(MellTooConstants.IS_PREVIEW_OPENED)
						base.getSupportFragmentManager().popBackStack();
					else
						mActivity.finish();
				}
				
				
			}
		});
		
		mRightTickImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mSlidingMenu.isSecondaryMenuShowing()){
					
					// A category is accepted only when the side menu reports a ticked checkbox.
					// Otherwise a dialog asks the user to choose one and the menu stays open.
					if(FragmentRightSideMenu.isCheckBoxCheck){	
						
						// Logs an analytics event. It then copies the chosen category name into
						// the add-post form, reloads that form's subcategory list and closes the
						// menu.
						EasyTracker easyTracker = EasyTracker.getInstance(mActivity);
						easyTracker.send(MapBuilder.createEvent("MellToo-main", "post listed", "post listening", null).build());
						FragmentAddPost.mCategoryTextView.setText(FragmentRightSideMenu.mcategoryName);
						FragmentAddPost.objaddpost.setsubCategoryItems();
						base.toggle();
					}else{						
						MellTooUtil.showMsgDialog(mActivity, mActivity.getResources().getString(R.string.app_name),mActivity.getResources().getString(R.string.choose_category));	
					}
					
				}
				else{
					
					if(MellTooConstants.IS_PREVIEW_OPENED)						
						base.getSupportFragmentManager().popBackStack();	
					else{
						
						// The keyboard is hidden using the tapped view's window token before
						// fetchData runs on the shared add-post fragment instance.
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
						
						FragmentAddPost.mObject.fetchData(mActivity);
						
						
					}
					
				}
			
			}
		});

		return customView;

	}

}
