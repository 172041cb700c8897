/*
 * Shows another user's profile. The user id comes from the "activityOtherUserProfile" intent extra
 * and drives an AsyncTaskOtherUserProfile request. setDataFromService takes the loaded name,
 * location, follower count, follow flag, picture URL and listing and review lists, fills the
 * header, and hands the lists to setAdapterToListView. mTag ("1" listing, "2" review) is shared by
 * the tab clicks, the pull-to-refresh callbacks and the adapter choice, so a refresh requests the
 * tab that is showing. Follow and unfollow clicks flip the local follow state and count through
 * setFollowUnfollow, then send the new state with AsyncTaskFollowUnfollow.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterCurrentUserListing;
import com.ta.melltoo.adapter.AdapterCurrentUserReview;
import com.ta.melltoo.asynctask.AsyncTaskFollowUnfollow;
import com.ta.melltoo.asynctask.AsyncTaskOtherUserProfile;
import com.ta.melltoo.bean.BeanCurrentUserProfileListing;
import com.ta.melltoo.bean.BeanCurrentUserProfileReview;
import com.ta.melltoo.utils.CircleImageView;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.List;

/**
 * It represents the behavior of Other user Profile details
 */
public class ActivityOtherUserProfile extends BaseParentActivity implements View.OnClickListener {

	/**
	 * Pull-to-refresh wrapper whose inner ListView is mMainListView; its refresh animation is
	 * ended in setDataFromService and finishLoadingOfPullTo.
	 */
	private PullToRefreshListView mPullListView;

	// "mMainListView" holds the reference of Listview
	private ListView mMainListView;
	/**
	 * setFollowUnfollow and setDataFromService show one of the two follow views and hide the
	 * other.
	 */
	private TextView mUserNameTopTextView, mTopBarFollowTextView,mTopBarUnfollowTextView;
	/**
	 * The back arrow and the logo both finish the activity; the background view shows the same
	 * picture URL as the circular one.
	 */
	private ImageView mTopBarBackImageView, mTopBarLogoImageView,
			mUserProfilePictureBackgroundImageView;

	private CircleImageView mUserProfilePictureImageView;

	private TextView mUserLocationTextView;

	// Listing /Review tab and user number of followers textview
	private TextView mTabListingTextView, mTabReviewTextView,
			mNoOfFollowerTextView;

	// "mOtherUserIdString" holds the ID of the other user, passed in the intent
	private String mOtherUserIdString = "";

	// these string values are loaded from the service
	private String mUserNameString = "";
	private String mUserLocationString = "";
	private String mUserProfilePicUrlString = "";
	/**
	 * mIsfollowString is compared case-insensitively with "true"; mNoOfFollowerString must hold an
	 * integer string before setFollowUnfollow runs, since it is changed through Integer.parseInt.
	 */
	private String mIsfollowString = "", mNoOfFollowerString = "";

	// selected tab state
	private boolean mIsTabListingSelected = true;
	/**
	 * The two flags are kept opposite; onClick restyles a tab only when the other tab was
	 * selected.
	 */
	private boolean mIsTabReviewSelected = false;

	// "1" for the listing tab, "2" for the review tab
	private String mTag = "";

	// List will holds the values comes from the service
	private List<BeanCurrentUserProfileListing> mLisitingBeanList;
	private List<BeanCurrentUserProfileReview> mReviewBeanList;

	// Last time stamp is holding the values of last product time stamp and
	// pass to the ServiceCall
	private String mLastTimeStamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_other_user_profile);
		initUI();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("MellToo-main", "other-user-profile", "enter", null).build());

		// Without this extra, mOtherUserIdString stays empty and the request is sent with an empty
		// id.
		if (getIntent().hasExtra("activityOtherUserProfile")) {
			if (getIntent() != null) {
				mOtherUserIdString = getIntent().getStringExtra(
						"activityOtherUserProfile");
			}
		}

		// First load uses an empty pull mode and tag, so setDataFromService skips
		// onRefreshComplete and setAdapterToListView takes the tag "" branch, which shows
		// listings.
		callWebService("", "", null, null, "");
	}

	/**
	 * Starts the profile request only when a network is available and otherwise shows the
	 * no-internet dialog; pullup is "", "pulldown" or "pullup", tag is mTag or "", and the cached
	 * lists and time stamp are passed through to the task.
	 */
	private void callWebService(String pullup, String tag,
			List<BeanCurrentUserProfileListing> listingBeanList,
			List<BeanCurrentUserProfileReview> reviewBeanList,
			String timeStamp) {
		if (MellTooUtil.isNetworkAvailable(this)) {
			new AsyncTaskOtherUserProfile(ActivityOtherUserProfile.this,
					mOtherUserIdString, pullup, tag, listingBeanList,
					reviewBeanList, timeStamp).execute();
		} else {
			MellTooUtil.showMsgDialog(ActivityOtherUserProfile.this,getString(R.string.app_name), getString(R.string.no_internet));
		}
	}

	/**
	 * Initialize all the component in the xml
	 */

	private void initUI() {
		mUserNameTopTextView = (TextView) findViewById(R.id.activity_other_user_profile_top_title);
		// topbar follow and unfollow text ui
		mTopBarFollowTextView=(TextView)findViewById(R.id.activity_other_user_profile_top_follow);
		mTopBarUnfollowTextView=(TextView)findViewById(R.id.activity_other_user_profile_top_unfollow);
		
		mTopBarBackImageView = (ImageView) findViewById(R.id.activity_other_user_profile_top_back);
		mTopBarLogoImageView = (ImageView) findViewById(R.id.activity_other_user_profile_app_icon);
		mUserProfilePictureBackgroundImageView = (ImageView) findViewById(R.id.activity_other_user_profile_background);
		mUserProfilePictureImageView = (CircleImageView) findViewById(R.id.activity_other_user_profile_pic);
		mPullListView = (PullToRefreshListView) findViewById(R.id.activity_other_user_profile_list);
		// The inner ListView is the one that receives adapters and is read back in
		// setAdapterToListView.
		mMainListView = mPullListView.getRefreshableView();
	
		mUserLocationTextView = (TextView) findViewById(R.id.activity_other_user_profile_location_value);
		mNoOfFollowerTextView = (TextView) findViewById(R.id.activity_other_user_profile_followers_value);

		// Tabbar xml componet
		mTabListingTextView = (TextView) findViewById(R.id.activity_other_user_tab_listing);
		mTabReviewTextView = (TextView) findViewById(R.id.activity_other_user_tab_review);

		// The listing tab is the default, matching mIsTabListingSelected starting as true.
		mTag = "1";

		// This is for pulldown and pullup refresh
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down sends an empty time stamp, so it is not tied to the last
						// loaded item.
						callWebService("pulldown", mTag,mLisitingBeanList, mReviewBeanList, "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Must run before the request: it copies the time stamp of the current
						// tab's last item into mLastTimeStamp; with an empty list the previous
						// value, null at first, is sent.
						setLastTimeStam();
						callWebService("pullup", mTag, mLisitingBeanList,mReviewBeanList,mLastTimeStamp);
					}
				});

		/* add listener */

		mTopBarBackImageView.setOnClickListener(this);
		mTopBarLogoImageView.setOnClickListener(this);
		mTopBarFollowTextView.setOnClickListener(this);
		mTopBarUnfollowTextView.setOnClickListener(this);

		/* Tabbar listener */
		mTabListingTextView.setOnClickListener(this);
		mTabReviewTextView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MellTooUtil.googleAnalytics("other user profile", this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTopBarBackImageView || v == mTopBarLogoImageView) {
			finish();
		} else if (v == mTopBarFollowTextView) {
			if (MellTooUtil.isNetworkAvailable(ActivityOtherUserProfile.this)) {
				// The count and the visible button change locally first, and the task receives the
				// already flipped mIsfollowString, which is the state being requested.
				setFollowUnfollow();
				// The Flurry follow event is logged on a new thread; the unfollow branch logs no
				// Flurry event.
				Thread tk=new Thread(new Runnable() {
				    public void run() {
				    	FlurryAgent.logEvent("Follow Button Clicked");	
				}});
				tk.start();
				new AsyncTaskFollowUnfollow(ActivityOtherUserProfile.this,mOtherUserIdString, mIsfollowString).execute();
			}else{
				MellTooUtil.showMsgDialog(ActivityOtherUserProfile.this,getString(R.string.app_name), getString(R.string.no_internet));
			}
		}
		else if(v==mTopBarUnfollowTextView){
			if (MellTooUtil.isNetworkAvailable(ActivityOtherUserProfile.this)) {
				setFollowUnfollow();
				new AsyncTaskFollowUnfollow(ActivityOtherUserProfile.this,mOtherUserIdString, mIsfollowString).execute();
			}else{
				MellTooUtil.showMsgDialog(ActivityOtherUserProfile.this,getString(R.string.app_name), getString(R.string.no_internet));
			}
		}
		else if (v == mTabListingTextView) {
			// mTag changes even when this tab is already selected, so the next refresh targets it.
			mTag = "1";
			if (mIsTabReviewSelected) {
				EasyTracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.send(MapBuilder.createEvent("MellToo-main", "review-post", "other-user-profile", null).build());
                                mTabReviewTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				// The selected listing tab gets a divider on its right and the green bar below it
				// plus bold text, while the review tab loses its drawables.
				mTabListingTextView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,getResources().getDrawable(R.drawable.user_divider),
						getResources().getDrawable(
								R.drawable.user_green_row));
				mTabListingTextView.setCompoundDrawablePadding(0);
				mTabListingTextView.setTextAppearance(this,R.style.boldText);
				mTabReviewTextView.setTextAppearance(this,R.style.normalText);
				mIsTabListingSelected = true;
				mIsTabReviewSelected = false;
				// Reuses the cached list without a new request; a null or empty list clears the
				// adapter.
				if (mLisitingBeanList != null && mLisitingBeanList.size() > 0) {
					mMainListView.setAdapter(new AdapterCurrentUserListing(
							mLisitingBeanList, ActivityOtherUserProfile.this));
				} else {
					mMainListView.setAdapter(null);
				}
			}
		} else if (v == mTabReviewTextView) {
			// Mirror of the listing branch for reviews, with the divider placed on the left of the
			// review tab.
			mTag = "2";
			if (mIsTabListingSelected) {
                            mTabListingTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				mTabReviewTextView.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.user_divider),
						null,null,
						getResources().getDrawable(
								R.drawable.user_green_row));
				mTabReviewTextView.setCompoundDrawablePadding(0);
				mTabListingTextView.setTextAppearance(this,R.style.normalText);
				mTabReviewTextView.setTextAppearance(this,R.style.boldText);
				mIsTabReviewSelected = true;
				mIsTabListingSelected = false;
				if (mReviewBeanList != null && mReviewBeanList.size() > 0) {
					mMainListView.setAdapter(new AdapterCurrentUserReview(
							mReviewBeanList, ActivityOtherUserProfile.this));
				} else {
					mMainListView.setAdapter(null);
				}
			}
		}
	}

	// this method toggles following the user and updates the follower count
	private void setFollowUnfollow() {
		// Example: with "true" and a count of "10", this sets "false", shows "9" and reveals
		// Follow; from "false" it sets "true" and "11". A count that is not numeric throws
		// NumberFormatException.
		if (mIsfollowString.equalsIgnoreCase("true")) {
			// record the event
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("MellToo-main", "follow-user", "other-user-profile", null).build());
			mIsfollowString = "false";
			int count = Integer.parseInt(mNoOfFollowerString) - 1;
			mNoOfFollowerString = String.valueOf(count);
			mTopBarFollowTextView.setVisibility(View.VISIBLE);
			mTopBarUnfollowTextView.setVisibility(View.GONE);
			mNoOfFollowerTextView.setText(mNoOfFollowerString);
		} else {
			// record the event
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("MellToo-main", "unfollow-user", "other-user-profile", null).build());
			mIsfollowString = "true";
			int count = Integer.parseInt(mNoOfFollowerString) + 1;
			mNoOfFollowerString = String.valueOf(count);
			mTopBarFollowTextView.setVisibility(View.GONE);
			mTopBarUnfollowTextView.setVisibility(View.VISIBLE);
			mNoOfFollowerTextView.setText(mNoOfFollowerString);
		}

	}

	// this method is used to set data to this screen which are back from a web
	// server
	public void setDataFromService(
			List<BeanCurrentUserProfileListing> mOtherUserListingList,
			List<BeanCurrentUserProfileReview> mOtherUserReviewList,
			String mIsFollow, String mNoOfFollowers, String mProfilePic,
			String mUserLocation, String mUserName, String pullMode, String tag) {
		// Only pull refreshes start the refresh animation, so only a non-empty pull mode ends it
		// here.
		if (pullMode.length() > 0) {
			mPullListView.onRefreshComplete();
		}

		// The received lists replace the cached ones, which tab switches and setLastTimeStam then
		// read.
		mLisitingBeanList = mOtherUserListingList;
		mReviewBeanList = mOtherUserReviewList;
		mUserLocationString = mUserLocation;
		mUserNameString = mUserName;
		mNoOfFollowerString = mNoOfFollowers;
		mUserProfilePicUrlString = mProfilePic;
		mIsfollowString = mIsFollow;

		mUserNameTopTextView.setText(MellTooUtil.convertFirstCharacterCapital(mUserNameString));
		mUserLocationTextView.setText(mUserLocationString);
		mNoOfFollowerTextView.setText(mNoOfFollowerString);

		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The follow views change only when the shown id differs from the "userid" preference;
		// when they match, their visibility is left as the layout set it.
		if (!mOtherUserIdString.equalsIgnoreCase(mPrefs.getString("userid", ""))) {
			
			
			if (mIsFollow.equalsIgnoreCase("true")) {
				mTopBarFollowTextView.setVisibility(View.GONE);
				mTopBarUnfollowTextView.setVisibility(View.VISIBLE);
			} else {
				mTopBarFollowTextView.setVisibility(View.VISIBLE);
				mTopBarUnfollowTextView.setVisibility(View.GONE);
			}
		}
		// The same URL fills both the background image and the circular picture.
		ImageUrlLoaderUtils imageLoader=new ImageUrlLoaderUtils(ActivityOtherUserProfile.this);
		imageLoader.setImage(mUserProfilePictureBackgroundImageView, mUserProfilePicUrlString, false);
		imageLoader.setImage(mUserProfilePictureImageView, mUserProfilePicUrlString, false);
		setAdapterToListView(tag, pullMode);
	}

	// sets or updates the list adapter for the given tab and pull mode
	private void setAdapterToListView(String tag, String pullMode) {
		// Tag "1" or "2" is a pull refresh of that tab, and "" is the first load; a null or empty
		// result leaves the current adapter untouched.
		if (tag.equalsIgnoreCase("1")) {
			if (mLisitingBeanList != null && mLisitingBeanList.size() > 0) {
				// On pull-up the existing adapter is updated in place. The casts rely on the
				// ListView wrapping its adapter in a HeaderViewListAdapter and on the wrapped
				// adapter matching this tab.
				if (pullMode.equals("pullup") && ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter() != null) {
					
					((AdapterCurrentUserListing) ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter()).update(mLisitingBeanList);
				} else if(pullMode.equals("pulldown") || pullMode.equals("pullup")) {
					// Pull-down, or pull-up with no wrapped adapter yet, builds a fresh adapter;
					// any other pull mode changes nothing.
					mMainListView.setAdapter(new AdapterCurrentUserListing(mLisitingBeanList, ActivityOtherUserProfile.this));
				}
			}
		} else if (tag.equalsIgnoreCase("2")) {
			if (mReviewBeanList != null && mReviewBeanList.size() > 0) {
				if (pullMode.equals("pullup") && ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter() != null) {
					((AdapterCurrentUserReview) ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter()).update(mReviewBeanList);
				}  else if(pullMode.equals("pulldown") || pullMode.equals("pullup")) {
					mMainListView.setAdapter(new AdapterCurrentUserReview(mReviewBeanList, ActivityOtherUserProfile.this));
				}
			}
		} else if (tag.equalsIgnoreCase("")) {
			// First load shows the listing tab, or an empty list when there are no listings.
			if (mLisitingBeanList != null && mLisitingBeanList.size() > 0) {
				mMainListView.setAdapter(new AdapterCurrentUserListing(mLisitingBeanList, ActivityOtherUserProfile.this));
			} else {
				mMainListView.setAdapter(null);
			}
		}

	}

	
	/**
	 * Ends the pull-to-refresh animation only if one is running, and does nothing when the view is
	 * null or idle.
	 */
	public void finishLoadingOfPullTo() {
		if (mPullListView != null && mPullListView.isRefreshing()) {
			mPullListView.onRefreshComplete();
		}
	}

	/**
	 * Picks the list from mTag; for example, three listings set mLastTimeStamp from the item at
	 * index 2, and a null or empty list leaves it unchanged.
	 */
	public void setLastTimeStam() {
		if (mTag.equalsIgnoreCase("1")) {
			int size=mLisitingBeanList == null ? 0 : mLisitingBeanList.size();
			if (size>0) {
				BeanCurrentUserProfileListing bean=mLisitingBeanList.get(size-1);
				mLastTimeStamp=bean.getmTimeStamp();
			}
		} else if (mTag.equalsIgnoreCase("2")) {
			int size=mReviewBeanList == null ? 0 : mReviewBeanList.size();
			if (size>0) {
				BeanCurrentUserProfileReview bean=mReviewBeanList.get(size-1);
				mLastTimeStamp=bean.getmTimeStamp();
			}
			
		}
		
	}
}
