/*
 * Shows the detail screen for one marketplace post that a caller stores in the static
 * mAllPostsList. The screen shows images and a video in a pager, the category path, price, seller,
 * distance from the user, the like count, the description and a collapsible review list. When no
 * post was handed over, onCreate asks AsyncTaskGetPostById for the post named by the last path
 * segment of the launching URI. getAllData copies the bean into string fields and builds the pager
 * entries, and setData then fills the views and registers this activity as the click listener.
 * onClick dispatches by view id to the chat, map, review, like, share and report actions, most of
 * them gated by network availability and the "signedin" preference. A posted review is prepended
 * locally through setReviewResponse and refreshReviewList and then pushed into the browse screen's
 * cached post list.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.plus.PlusShare;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterViewPagerUrl;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;
import com.ta.melltoo.asynctask.AsyncTaskLikeUnlike;
import com.ta.melltoo.asynctask.AsyncTaskPostReview;
import com.ta.melltoo.asynctask.AsyncTaskReportOnPost;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.bean.ReviewBean;
import com.ta.melltoo.bean.UrlImageListBean;
import com.ta.melltoo.gplus.GPlusCallBack;
import com.ta.melltoo.gplus.GooglePlusBean;
import com.ta.melltoo.gplus.GooglePlusLogin;
import com.ta.melltoo.utils.CircleImageView;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;
import com.ta.melltoo.utils.ShowShareDialog;
import com.ta.melltoo.utils.UtilsMellToo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for every view wired in setData, and as the GPlusCallBack
 * whose readyToShare builds the Google+ share intent once mGoogleLogin is ready.
 */
public class ActivityBaseReviewPost extends BaseParentActivity implements
		OnClickListener, GPlusCallBack {

	private RelativeLayout mPostReviewLayout;
	/**
	 * Header rows for the description and review sections; clicking either toggles its section
	 * through onClick.
	 */
	public RelativeLayout descLayout, reviewLayout;
	private ImageView mReviewSend, descbtn, reviewbtn, imgBack, imgIcon, lineSeprater,imgEdit;
	private TextView mReviewTextView, mCategoryValueTextView,topHeading,
			mLocationTextView, mDescTextView, mDistance,
			mPriceTextView, mDescriptionValue, mUserNameTextView,
			mTimeAgoTextView, mShareTextView, mInfoIcon,mSoldTextView,
			mChatCount, mTotalLike;
	private EditText mReviewText;
	private SharedPreferences mPrefs;
	private ArrayList<UrlImageListBean> mUriList;
	private LinearLayout topLayout;
	private CircleImageView mUserImage;
	private Typeface mRobotoMedium;
	/**
	 * Static, so it points at the row container of whichever instance last ran setData;
	 * setReviewList and refreshReviewList draw into it.
	 */
	public static LinearLayout reviewList ;
	private Button btnMap;
	private LinearLayout  btnChat;
	private GooglePlusLogin mGoogleLogin;
	/**
	 * Filled from the bean by getAllData; the empty-string defaults let setData compare sellerId
	 * before any post is loaded, while the image and video fields stay null until getAllData runs.
	 */
	public String mHeading = "", mCategory = "", mSubCategory = "",
			mSubSubCategory = "", mDescription = "", mPrice = "", sellerId = "",
			img_one, img_two, img_three, videoUrl, img_video_thumb,totalLike="0";
	
	private ScrollView mScrollView;
	/**
	 * True only when onCreate rendered a post passed in through mAllPostsList; onResume then
	 * re-reads the launch URI. It is false when onCreate already started the fetch itself, so
	 * onResume does not request the same post a second time.
	 */
	private boolean willReadOnResume = false;
	private String mPostId="";
	/**
	 * Static expand/collapse state for the two sections; onCreate resets both so a new screen
	 * starts collapsed, and showDesc and showReview flip them.
	 */
	public static boolean isDescVisible=false, isReviewVisible = false;

	/**
	 * The caller assigns this before starting the activity; the edit and review-detail screens
	 * receive the same object by assignment, so the like flag and count changed here are visible
	 * wherever that reference is held.
	 */
	public static BeanGetAllPosts mAllPostsList;
	/**
	 * reviewUserList starts empty in onCreate and is replaced by the bean's list in getAllData;
	 * refreshReviewList builds tempreviewUserList with the new review first and then swaps it in.
	 */
	public static List<ReviewBean> reviewUserList, tempreviewUserList;

	public ViewPager mViewPager;

	static Handler mAddressHandlerFromGPS = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.add_posting_preview);
		mRobotoMedium = Typeface.createFromAsset(getAssets(),
				"Roboto-Medium.ttf");
		// Resetting here matters because the flags are static and would otherwise keep the state
		// of a previous detail screen, which would invert the first toggle.
		isDescVisible = false;
		isReviewVisible = false;
		mGoogleLogin = new GooglePlusLogin(this, this, "sharing");
		// Starts with an empty list, so showReview only shows the no-review toast if it runs
		// before a post is loaded.
		reviewUserList = new ArrayList<ReviewBean>();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		mUriList = new ArrayList<UrlImageListBean>();
		Log.e("Detailed", "view");
		topLayout = (LinearLayout) findViewById(R.id.activity_review_post_top_bar);
		mDescTextView = (TextView) findViewById(R.id.description_text);
		mReviewTextView = (TextView) findViewById(R.id.review_textview);

		mDescTextView.setTypeface(mRobotoMedium);
		mReviewTextView.setTypeface(mRobotoMedium);

		topLayout.setVisibility(View.VISIBLE);
		imgBack = (ImageView) findViewById(R.id.activity_review_post_top_back);
		imgIcon = (ImageView) findViewById(R.id.activity_review_post_top_app_icon);
		imgEdit = (ImageView) findViewById(R.id.activity_review_post_edit);
		mReviewText = (EditText) findViewById(R.id.reviewText);
		mReviewSend = (ImageView) findViewById(R.id.review_send);
		descLayout = (RelativeLayout) findViewById(R.id.desc_heading);
		reviewLayout = (RelativeLayout) findViewById(R.id.review_heading);
		mTimeAgoTextView = (TextView) findViewById(R.id.calender_text);
		mShareTextView = (TextView) findViewById(R.id.share_icon);
		mInfoIcon = (TextView) findViewById(R.id.info_icon);
		mPostReviewLayout = (RelativeLayout) findViewById(R.id.sendReviewLayout);
		mScrollView = (ScrollView) findViewById(R.id.viewpager_scrolling);
		mChatCount=(TextView) findViewById(R.id.chat_count);
		mSoldTextView=(TextView) findViewById(R.id.activity_sold);
		// Both flags are cleared each time this screen is created; the chat branch of onClick sets
		// FROM_CHAT_TO_ACTIVITY back to true.
		mPrefs.edit().putBoolean("pushofactivityprefkey", false).commit();
		MellTooConstants.FROM_CHAT_TO_ACTIVITY=false;
		
		// A post handed over in memory is drawn at once; otherwise the screen depends on a URI,
		// and it closes when there is none or when no network is available.
		if (mAllPostsList != null) {
			setData();
			willReadOnResume = true;
		}else{
			// No post handed over: load it from the deep link's last path segment
			Intent intent = getIntent();
			if (intent != null && intent.getData() != null) {
				willReadOnResume = false;
				intent.getAction();
				Uri data = intent.getData();
				if (MellTooUtil.isNetworkAvailable(this)) {
					// File.getName keeps only the last path segment, so a path such as
					// /Web/WebAccount/postDetail/123 yields the id "123".
					AsyncTaskGetPostById mTask = new AsyncTaskGetPostById(this,
							new File(data.getPath()).getName(),"fromdeeplinking");
					mTask.execute();
				} else {
					Toast.makeText(this, "Network connection is not available.", Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Builds the whole screen from mAllPostsList: it runs getAllData first so the string fields
	 * and mUriList exist, then fills the views, registers the listeners, shows the one-time
	 * tutorial and finally opens the description section.
	 */
	public void setData() {
		getAllData();
		// An empty chat count from the server is shown as "0" rather than as blank text.
		if(mAllPostsList.getChatCount().equalsIgnoreCase("")){
			mChatCount.setText("0");
		}else{
			mChatCount.setText(mAllPostsList.getChatCount());
		}
		
		String id = mPrefs.getString("userid", "");
		mTimeAgoTextView.setText(MellTooUtil.CalculateTimeStamp(
				mAllPostsList.getmCreateDate(), this));
		
		// The edit icon appears only when the stored user id matches the seller; the non-empty
		// check keeps two empty ids from counting as a match.
		if(id.equalsIgnoreCase(sellerId)&&!sellerId.equalsIgnoreCase("")){
			imgEdit.setVisibility(View.VISIBLE);
		}

		// Joins the category levels with a single backslash (the Java literal "\\"), adding the
		// third level only when the second is present, e.g. "Cars", "Sedan", "" gives
		// "Cars\Sedan".
		String CategoryName = mCategory;
		if(mSubCategory.equalsIgnoreCase("") || mSubCategory.equalsIgnoreCase(null)){
			
		}else{
			CategoryName = CategoryName + "\\" + mSubCategory;
			if(mSubSubCategory.equalsIgnoreCase("") || mSubSubCategory.equalsIgnoreCase(null)){
				
			}else{
				CategoryName = CategoryName + "\\" + mSubSubCategory;
			}
		}
		topHeading=(TextView) findViewById(R.id.activity_review_post_top_title);
		topHeading.setText(MellTooUtil.convertFirstCharacterCapital(mHeading));
		
		// A status of "true" appends " (" plus the bold white sold string plus ")" to whatever
		// text mSoldTextView already holds, then makes it visible.
		if(mAllPostsList.getmStatus().equalsIgnoreCase("true")){
			SpannableString ss1=new SpannableString(getResources().getString(R.string.sold_string));
			ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
			ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss1.length(), 0);
			mSoldTextView.append(" (");
			mSoldTextView.append(ss1);
			mSoldTextView.append(")");
			mSoldTextView.setVisibility(View.VISIBLE);
		}
		
		mCategoryValueTextView = (TextView) findViewById(R.id.catagory_text_value);
		mCategoryValueTextView.setText(CategoryName);
		
		mUserImage = (CircleImageView) findViewById(R.id.Image_person);
		mTotalLike = (TextView) findViewById(R.id.like);
		mUserNameTextView = (TextView) findViewById(R.id.person_name);
		mUserNameTextView.setTypeface(mRobotoMedium);
		mLocationTextView = (TextView) findViewById(R.id.loc_name);
		mDistance = (TextView) findViewById(R.id.km_text);
		mPriceTextView = (TextView) findViewById(R.id.price_tag);
		mPriceTextView.setTypeface(mRobotoMedium);
		
		mDescriptionValue = (TextView) findViewById(R.id.description_value);
		btnMap = (Button) findViewById(R.id.btnMap);
		btnChat = (LinearLayout) findViewById(R.id.btnChat);
		descbtn = (ImageView) findViewById(R.id.descClick);
		reviewbtn = (ImageView) findViewById(R.id.reviewClick);
		lineSeprater = (ImageView) findViewById(R.id.descseprater);

		reviewList = (LinearLayout) findViewById(R.id.reviewList);
		// The make/model text follows the description on its own line.
		mDescriptionValue.setText(mAllPostsList.getmDescription()+"\n"+mAllPostsList.getMakeModelText());
		mUserNameTextView.setText(MellTooUtil
				.convertFirstCharacterCapital(mAllPostsList.getmUsername()));
		mLocationTextView.setText(mAllPostsList.getmPostLocation());
		// Price and currency are joined by one space before appendCurrencyAtEnd formats them.
		MellTooUtil.appendCurrencyAtEnd(mPriceTextView, mAllPostsList.getmListingPrice()+" "+mAllPostsList.getmCurrency());
		setLikeColor();

		// Missing stored coordinates default to "0.00", so a user without a saved location, or a
		// post at 0.0, shows "0.0" plus the km label instead of a computed distance.
		double latitute = Double.parseDouble(mPrefs.getString("latitude", "0.00"));
		double longitute = Double.parseDouble(mPrefs.getString("longitude", "0.00"));
		double dest_lat = Double.parseDouble(mAllPostsList.getmPostLatitude().trim());
		double dest_long = Double.parseDouble(mAllPostsList.getmPostLongitude().trim());
		if (dest_lat != 0.0 && dest_long != 0.0) {
			if (latitute != 0.0 && longitute != 0.0) {
					// Only when both ends have non-zero coordinates is the distance computed and
					// shown as the raw double followed by the km label.
					double distance=UtilsMellToo.getDistence(latitute, longitute,dest_lat,dest_long);
				mDistance.setText(String
						.valueOf(distance)
						+ " "
						+ getResources().getString(R.string.distance_km));
			} else {
				mDistance.setText("0.0 "
						+ getResources().getString(R.string.distance_km));
			}
		} else {
			mDistance.setText("0.0 "
					+ getResources().getString(R.string.distance_km));
		}

		ImageUrlLoaderUtils imgLoader=new ImageUrlLoaderUtils(this);
		
		// The seller's picture goes into the circular image view; the true flag differs from the
		// false used for review rows.
		imgLoader.setImage(mUserImage, mAllPostsList.getmImgUrl(), true);

		mViewPager = (ViewPager) findViewById(R.id.ad_details_viewPager);

		// The pager is shown only if getAllData added at least one image or video entry; with none
		// it is removed from the layout.
		if (mUriList.size() > 0) {
			mViewPager.setAdapter(new AdapterViewPagerUrl(this,mUriList));
		} else {
			mViewPager.setVisibility(View.GONE);
		}
		
		// Converts 20dp to pixels, e.g. 40px at density 2.0; the negative page margin makes
		// neighbouring pages overlap by that amount.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(-margin);

		imgBack.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
		imgEdit.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnChat.setOnClickListener(this);
		mReviewSend.setOnClickListener(this);
		reviewbtn.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		descbtn.setOnClickListener(this);
		descLayout.setOnClickListener(this);
		mUserImage.setOnClickListener(this);
		mTotalLike.setOnClickListener(this);
		mShareTextView.setOnClickListener(this);
		mInfoIcon.setOnClickListener(this);
		mUserNameTextView.setOnClickListener(this);
		// Touching the scroll area takes focus away from the review box; returning false lets the
		// scroll view still handle the touch as a scroll.
		mScrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mReviewText.hasFocus()){
					mReviewText.clearFocus();
				}
				return false;
			}
		});
		// The preference is written to false before the tutorial is shown, so the scroll-to-bottom
		// and the tutorial dialog appear on the first visit only.
		if (mPrefs.getBoolean("activitypostdetailfirstlaunch",
				true)) {
			mPrefs.edit()
					.putBoolean("activitypostdetailfirstlaunch",
							false).commit();
			// Posted so that the full scroll runs after the layout has been measured.
			mScrollView.post(new Runnable() {
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			// The translucent full-screen dialog closes when its layout is tapped, or on back
			// because it is cancelable.
			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.tutorial_ad_detail);
			RelativeLayout layout = (RelativeLayout) dialog
					.findViewById(R.id.tutorial_ad_detail_layout);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// Runs onClick for the description arrow; because isDescVisible was reset in onCreate,
		// this opens the description expanded.
		descbtn.performClick();

	}

	/**
	 * Reapplies the bean's like count and flag to the like button, red with a white heart when the
	 * flag is "true" and grey with a black heart otherwise; the null checks cover onResume running
	 * before setData has bound mTotalLike.
	 */
	private void setLikeColor() {
		if (mAllPostsList != null && mTotalLike != null) {
			mTotalLike.setText(mAllPostsList.getmTotalLike());
			if ((mAllPostsList.getmIsUserLike()).equalsIgnoreCase("true")) {
				mTotalLike.setBackgroundResource(R.drawable.red_btn);
				mTotalLike.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.heart_white, 0, 0, 0);
				mTotalLike.setTextColor(Color.WHITE);
			} else {
				mTotalLike.setTextColor(Color.BLACK);
				mTotalLike.setBackgroundResource(R.drawable.grey_btn);
				mTotalLike.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.heart_activity, 0, 0, 0);
			}
		}
	}

	/**
	 * Each id is tested in its own if block; the ids are distinct, so at most one action runs per
	 * click.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_review_post_top_back) {
			finish();
		}

		if (v.getId() == R.id.activity_review_post_top_app_icon) {
			finish();
		}

		if (v.getId() == R.id.activity_review_post_edit) {
			// The edit screen reads its mode and its post from these static fields, so they must
			// be set before startActivity.
			ActivityBaseAddPost.IsEdit = true;
			ActivityBaseAddPost.mAllPostsList=mAllPostsList;
			startActivity(new Intent(getApplicationContext(),
					ActivityBaseAddPost.class));
		}

		// Both the seller's name and picture open the seller's profile with the sellerId field;
		// without a network a message dialog is shown, and signed-out users are sent to sign-in.
		if (v.getId() == R.id.person_name) {
			if (MellTooUtil
					.isNetworkAvailable(this)) {
				if (!mPrefs.getBoolean("signedin", false)) {
					startActivity(new Intent(this, ActivitySignIn.class));
				} else {
					Intent intent = new Intent(this,
							ActivityOtherUserProfile.class);
					intent.putExtra("activityOtherUserProfile", sellerId);
					startActivity(intent);
				}
			} else {
				MellTooUtil
						.showMsgDialog(this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
			}
		}
		
		
		if(v.getId()==R.id.btnChat){

			if (!mPrefs.getBoolean("signedin", false)) {
				startActivity(new Intent(this, ActivitySignIn.class));
			} else {
			// This local sellerId shadows the field and is read fresh from the bean.
			String sellerId=mAllPostsList.getmSellerId();
			String userid=mPrefs.getString("userid", "");
			// A user cannot chat on their own post; the dialog instead offers the browse screen,
			// started with CLEAR_TOP and SINGLE_TOP after this screen finishes.
			if(sellerId.equalsIgnoreCase(userid)){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		        alertDialog.setTitle(getResources().getString(R.string.app_name));
		        alertDialog.setMessage(getResources().getString(R.string.continue_chat));
		         alertDialog.setIcon(R.drawable.ic_launcher);
		         alertDialog.setPositiveButton(getResources().getString(R.string.fragment_browse_tab_activity), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {   
            	dialog.cancel();
            	finish();
            	Intent intent = new Intent(ActivityBaseReviewPost.this, MellTooBrowseBaseActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
    				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(intent);
    			MellTooConstants.FROM_CHAT_TO_ACTIVITY=true;
		            }
		        });
		        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();    
		            }
		        });
		        alertDialog.show(); 
			}else{
				// The analytics events for the chat button are sent from a separate thread before
				// the chat screen opens with the post's details as extras.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						EasyTracker easyTracker = EasyTracker.getInstance(ActivityBaseReviewPost.this);
						easyTracker.send(MapBuilder
							    .createEvent("MellToo-main",     // Event category (required)
							                 "post-chat-button",  // Event action (required)
							                 "clicked",   // Event label
							                 null)            // Event value
							    .build()
							);
						FlurryAgent.logEvent("Chat Button Clicked");
					}
				}).start();
				Intent intent=new Intent(this,ActivityChat.class);
				intent.putExtra("postName", MellTooUtil.convertFirstCharacterCapital(mHeading));
				intent.putExtra("postPrice", mAllPostsList.getmListingPrice());
				intent.putExtra("sellerName", MellTooUtil.convertFirstCharacterCapital(mAllPostsList.getmUsername()));
				intent.putExtra("time",mAllPostsList.getmCreateDate() );
				intent.putExtra("imgUrl", mAllPostsList.getMimageview1());
				intent.putExtra("userImgUrl", mAllPostsList.getmImgUrl());
				intent.putExtra("useridto", mAllPostsList.getmSellerId());
				intent.putExtra("postid", mAllPostsList.getmPostId());
				startActivity(intent);
			}}
		}
		
		// Opens the single-post map with the post's coordinates and details; this analytics event
		// is sent on the UI thread, unlike the chat one.
		if(v.getId()==R.id.btnMap){
			FlurryAgent.logEvent("Map Button Clicked");
			Intent intent=new Intent(this,ActivityMapSinglePost.class);
			intent.putExtra("postName", MellTooUtil.convertFirstCharacterCapital(mHeading));
			intent.putExtra("postPrice", mAllPostsList.getmListingPrice());
			intent.putExtra("sellerName", MellTooUtil.convertFirstCharacterCapital(mAllPostsList.getmUsername()));
			intent.putExtra("lat", mAllPostsList.getmPostLatitude());
			intent.putExtra("long",mAllPostsList.getmPostLongitude() );
			intent.putExtra("time",mAllPostsList.getmCreateDate() );
			intent.putExtra("id", mAllPostsList.getmCategoryID());
			intent.putExtra("imgUrl", mAllPostsList.getMimageview1());
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder
				    .createEvent("MellToo-main",     // Event category (required)
				                 "post-map",  // Event action (required)
				                 "images",   // Event label
				                 null)            // Event value
				    .build()
				);
			startActivity(intent);
		}

		if (v.getId() == R.id.review_send) {
			// Hides the keyboard first so the result or error dialog is not covered by it.
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			String reviewStr = mReviewText.getText().toString();
			// Empty text does nothing, with no message; the network is checked only for non-empty
			// text.
			if (!reviewStr.equalsIgnoreCase("")
					&& !reviewStr.equalsIgnoreCase(null)) {
				if (MellTooUtil
						.isNetworkAvailable(this)) {
					FlurryAgent.logEvent("Review Posted");
					// The box is not cleared here; setReviewResponse reads mReviewText again, so
					// the text has to remain there until the response arrives.
					AsyncTaskPostReview asyncTaskPostReview = new AsyncTaskPostReview(
							this, reviewStr,mPostId);
					asyncTaskPostReview.execute();
				} else {
					MellTooUtil
							.showMsgDialog(
									this,
									getString(R.string.app_name),
									getString(R.string.no_internet));
				}
			}

		}

		// The arrow toggles the posting box without a sign-in check, while the review header below
		// requires sign-in; in both cases the box toggles even when showReview only shows the
		// no-review toast.
		if (v.getId() == R.id.reviewClick) {
			if (mPostReviewLayout.getVisibility() == View.GONE) {
				mPostReviewLayout.setVisibility(View.VISIBLE);
			} else {
				mPostReviewLayout.setVisibility(View.GONE);
			}
			showReview();
		}

		if (v.getId() == R.id.descClick) {
			showDesc();
		}

		if (v.getId() == R.id.review_heading) {
			if (mPrefs.getBoolean("signedin", false)) {
				if (mPostReviewLayout.getVisibility() == View.GONE) {
					mPostReviewLayout.setVisibility(View.VISIBLE);
				} else {
					mPostReviewLayout.setVisibility(View.GONE);
				}
				showReview();
			} else {
				startActivity(new Intent(ActivityBaseReviewPost.this,
						ActivitySignIn.class));
			}

		}

		if (v.getId() == R.id.desc_heading) {
			showDesc();
		}

		if (v.getId() == R.id.Image_person) {
			if (MellTooUtil
					.isNetworkAvailable(this)) {
				if (!mPrefs.getBoolean("signedin", false)) {
					startActivity(new Intent(this, ActivitySignIn.class));
				} else {
					Intent intent = new Intent(this,
							ActivityOtherUserProfile.class);
					intent.putExtra("activityOtherUserProfile", sellerId);
					startActivity(intent);
				}
			} else {
				MellTooUtil
						.showMsgDialog(this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
			}
		}

		// Updates the button and the bean first, so the task receives the flag after it was
		// flipped; e.g. a flag of "false" with count 3 becomes "true" with count 4, and "true" is
		// passed to AsyncTaskLikeUnlike.
		if (v.getId() == R.id.like) {

			if (MellTooUtil
					.isNetworkAvailable(this)) {
				if (!mPrefs.getBoolean("signedin", false)) {
					startActivity(new Intent(this, ActivitySignIn.class));
				} else {
					setLikeUnlikeImage();

					AsyncTaskLikeUnlike mTask = new AsyncTaskLikeUnlike(this,
							this, mPostId,
							mAllPostsList.getmIsUserLike());
					mTask.execute();
				}
			} else {
				MellTooUtil
						.showMsgDialog(this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
			}
		}

		if (v.getId() == R.id.share_icon) {
			if (MellTooUtil
					.isNetworkAvailable(this)) {
				if (!mPrefs.getBoolean("signedin", false)) {
					startActivity(new Intent(this, ActivitySignIn.class));
				} else {
					// The share link ends with the post id, which the deep-link path in onCreate
					// and onResume reads back as the last path segment.
					String deepLinkingUrl = "http://webapp.shop.example/Web/WebAccount/postDetail/"+mAllPostsList.getmPostId();
					// The share dialog gets the first image, the link, the price, the product name
					// and the Google+ helper that later calls readyToShare.
					ShowShareDialog share=new ShowShareDialog(this,img_one,deepLinkingUrl,mAllPostsList.getmListingPrice(),mAllPostsList.getmProductName(),mGoogleLogin);
					share.showDialog();
					
				}
			} else {
				MellTooUtil
						.showMsgDialog(this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
			}
		}

		if (v.getId() == R.id.info_icon) {
			if (MellTooUtil
					.isNetworkAvailable(this)) {
				if (!mPrefs.getBoolean("signedin", false)) {
					startActivity(new Intent(this, ActivitySignIn.class));
				} else {
					// Reporting asks for confirmation first; only the positive button starts
					// AsyncTaskReportOnPost with the current post id.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							this);
				    alertDialog.setTitle(getResources().getString(R.string.app_name));
			        alertDialog.setMessage(getResources().getString(R.string.report_post));
			         alertDialog.setIcon(R.drawable.ic_launcher);
			         alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {   
			              AsyncTaskReportOnPost asyncTaskReportOnPost=new AsyncTaskReportOnPost(ActivityBaseReviewPost.this, mPostId);
			              asyncTaskReportOnPost.execute();
			        }
			        });
			        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();    
			            }
			        });
			        alertDialog.show(); 
				}
			} else {
				MellTooUtil
						.showMsgDialog(this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the active Facebook session, if there is one, so a login started from
		// the share dialog can complete.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}

		// For result after google plus log in
		if (requestCode == 9000
				&& resultCode == RESULT_OK) {
			mGoogleLogin.checkGooglePlayservices();
		}
	}

	/**
	 * Copies the bean into the string fields and appends pager entries in a fixed order: image
	 * one, two, three, then the video with its thumbnail, skipping empty values. For example, "a",
	 * "", "c" with no video gives two image entries. The list is appended to and never cleared, so
	 * it depends on the empty list created in onCreate.
	 */
	public void getAllData() {
		if (mAllPostsList == null) {
			finish();
		} else {
			sellerId = (mAllPostsList.getmSellerId());
			mPostId = mAllPostsList.getmPostId();

			mHeading = mAllPostsList.getmProductName().toString();
			mCategory = mAllPostsList.getmCategoryName().trim();
			mSubCategory = mAllPostsList.getmSubCategoryName().trim();
			mSubSubCategory = mAllPostsList.getmSecSubCateName().trim();
			totalLike = (mAllPostsList.getmTotalLike()).toString();
			// From here reviewUserList refers to the bean's own list object, not to a copy.
			reviewUserList = mAllPostsList.getmReviewList();
			img_one = (mAllPostsList.getMimageview1());
			img_two = (mAllPostsList.getMimageview2());
			img_three = (mAllPostsList.getMimageview3());
			videoUrl = (mAllPostsList.getmVideo());
			img_video_thumb = (mAllPostsList.getMimageview4());

			if (img_one.equalsIgnoreCase("") || img_one.equalsIgnoreCase(null)) {

			} else {

				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(img_one);
				urlList.setmType("image");
				mUriList.add(urlList);
			}
			if (img_two.equalsIgnoreCase("") || img_two.equalsIgnoreCase(null)) {

			} else {

				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(img_two);
				urlList.setmType("image");
				mUriList.add(urlList);
			}
			if (img_three.equalsIgnoreCase("")
					|| img_three.equalsIgnoreCase(null)) {

			} else {

				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(img_three);
				urlList.setmType("image");
				mUriList.add(urlList);
			}

			if (videoUrl.equalsIgnoreCase("") || videoUrl.equalsIgnoreCase(null)) {

			} else {

				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(videoUrl);
				urlList.setmType("video");
				urlList.setmThumb(img_video_thumb);
				mUriList.add(urlList);
			}
		}
	}

	/**
	 * Toggles the description: when it is expanded, the separator line is hidden and the arrow
	 * points up; collapsing does the reverse.
	 */
	public void showDesc() {
		if(!isDescVisible) {
			isDescVisible=true;
			mDescriptionValue.setVisibility(View.VISIBLE);
			lineSeprater.setVisibility(View.GONE);
			descbtn.setBackgroundResource(R.drawable.arrow_up);
		} else {
			isDescVisible=false;
			mDescriptionValue.setVisibility(View.GONE);
			lineSeprater.setVisibility(View.VISIBLE);
			descbtn.setBackgroundResource(R.drawable.arrow_down);
		}
	}
	
	/**
	 * Toggles the review section only when there are reviews: expanding rebuilds the rows through
	 * setReviewList and collapsing removes them. With an empty list, a toast is shown and
	 * isReviewVisible is left unchanged.
	 */
	public void showReview() {
		if (reviewUserList.size() > 0) {
			if(!isReviewVisible) {
				isReviewVisible=true;
				reviewbtn.setBackgroundResource(R.drawable.arrow_up);
				reviewList.setVisibility(View.VISIBLE);
				setReviewList(reviewList);
			} else {
				isReviewVisible=false;
				reviewbtn.setBackgroundResource(R.drawable.arrow_down);
				reviewList.removeAllViews();
				reviewList.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_review), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Rebuilds one row per review from scratch, reusing the favorites row layout: the reviewer's
	 * name goes in the name slot, the review text in the price slot and the date in the time-ago
	 * slot.
	 */
	public void setReviewList(LinearLayout mainLayout) {
		mainLayout.removeAllViews();
		if (reviewUserList.size() > 0 && reviewUserList != null) {

			for (int l = 0; l < reviewUserList.size(); l++) {
				final ReviewBean rBean = reviewUserList.get(l);
				View view = getLayoutInflater().inflate(
						R.layout.activity_current_user_profile_favorites,
						null);
				final ImageView iv = (ImageView) view
						.findViewById(R.id.favorites_product_picture);
				final ImageView line = (ImageView) view
						.findViewById(R.id.seprater);
				TextView name = (TextView) view
						.findViewById(R.id.favorites_product_name);
				name.setTypeface(mRobotoMedium);
				TextView review = (TextView) view
						.findViewById(R.id.favorites_product_price);
				TextView reviewDate = (TextView) view
						.findViewById(R.id.favorites_product_time_ago);
				name.setText(MellTooUtil.convertFirstCharacterCapital(rBean.getUserName()));
				review.setText(rBean.getReview());
				review.setTextColor(getResources().getColor(R.color.grey));
				reviewDate.setText(MellTooUtil.findTimeStamp(rBean.getReviewDate(),
						this));
				reviewDate.setTextColor(getResources().getColor(R.color.grey));
				final String imgUrl = rBean.getmImgUrl();
				
				ImageUrlLoaderUtils imgLoader=new ImageUrlLoaderUtils(this);
				imgLoader.setImage(iv, imgUrl, false);
										
				// Separators go only between rows, so with three reviews only rows 0 and 1 show
				// one.
				if (l != reviewUserList.size() - 1) {
					line.setVisibility(View.VISIBLE);
				}
				// The row keeps its index rather than the bean; the click handler reads
				// reviewUserList at that index when clicked, so it sees whichever list the static
				// field holds at that moment.
				view.setTag(l);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						// The review-detail screen reads the post, the reviewer id and the review
						// from these static fields, so they are set before it starts.
						ActivityReviewDetail.mAllPostsList = mAllPostsList;
						ActivityReviewDetail.sReviewerId = reviewUserList.get(
								pos).getUserId();
						ActivityReviewDetail.mReviewUserDetail = reviewUserList
								.get(pos);

						startActivity(new Intent(getApplicationContext(),
								ActivityReviewDetail.class));
					}
				});

				mainLayout.addView(view);
				// Each added row posts another smooth scroll so that the view ends near the newly
				// drawn reviews.
				mScrollView.post(new Runnable() {
					public void run() {
						mScrollView.smoothScrollTo(0,mScrollView.getBottom());
					}
				});
			}

		} else {
			return;
		}
	}

	/**
	 * Flips the bean's like flag and moves the count by one, reading the count from the button's
	 * text and not from the bean; e.g. "5" while liked becomes "4" and unliked, with the button
	 * greyed. Each branch also sends an analytics event.
	 */
	private void setLikeUnlikeImage() {
		int num = 0;
		if ((mAllPostsList.getmIsUserLike()).equalsIgnoreCase("true")) {
			mAllPostsList.setmIsUserLike("false");
			num = Integer.parseInt(mTotalLike.getText().toString());
			num--;
			mAllPostsList.setmTotalLike(String.valueOf(num));
			mTotalLike.setText(String.valueOf(num));
			mTotalLike.setTextColor(Color.BLACK);
			mTotalLike.setBackgroundResource(R.drawable.grey_btn);
			mTotalLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.heart_activity, 0, 0, 0);
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder
				    .createEvent("MellToo-main",     // Event category (required)
				                 "like",  // Event action (required)
				                 "add",   // Event label
				                 null)            // Event value
				    .build()
				);
		} else {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder
				    .createEvent("MellToo-main",     // Event category (required)
				                 "unlike",  // Event action (required)
				                 "add",   // Event label
				                 null)            // Event value
				    .build()
				);
			mAllPostsList.setmIsUserLike("true");
			num = Integer.parseInt(mTotalLike.getText().toString());
			num++;
			mAllPostsList.setmTotalLike(String.valueOf(num));
			mTotalLike.setText(String.valueOf(num));
			mTotalLike.setTextColor(Color.WHITE);
			mTotalLike.setBackgroundResource(R.drawable.red_btn);
			mTotalLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.heart_white, 0, 0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Only a screen started with an in-memory post checks the launch URI here, and it fetches
		// again only when the path contains "postDetail".
		if (willReadOnResume && intent != null) {
			intent.getAction();
			Uri data = intent.getData();
			if (data != null
					&& ((data.getPath()).contains("postDetail"))) {
				if (MellTooUtil.isNetworkAvailable(this)) {
					AsyncTaskGetPostById mTask = new AsyncTaskGetPostById(this,
							new File(data.getPath()).getName(),"fromdeeplinking");
					mTask.execute();
				} else {
					Toast.makeText(this, getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		MellTooUtil.googleAnalytics("Review Post", this);
		// Re-applies the like state when returning, e.g. after the shared bean was changed on
		// another screen.
		setLikeColor();
	}

	@Override
	public void onGooglePlayServicesUnavailable() {

	}

	/**
	 * Builds a plain-text Google+ share: the intro text, a newline, then the product name directly
	 * followed by the price (e.g. "Bike" and "200" give "Bike200"), with the first image's URL as
	 * the content link.
	 */
	@Override
	public void readyToShare() {
		Intent shareIntent = new PlusShare.Builder(this)
		.setType("text/plain")
		.setText(getResources().getString(R.string.share_initial_text)+"\n"+mAllPostsList.getmProductName()+mAllPostsList.getmListingPrice())
		.setContentUrl(Uri.parse(img_one))
		.getIntent();
		startActivityForResult(shareIntent, 0);
	}

	/**
	 * An empty response means success: the posted text is read from the box, the box is cleared
	 * and the review is prepended locally; any other response shows the error dialog and keeps the
	 * text.
	 */
	public void setReviewResponse(String response) {
		if(response.equalsIgnoreCase("")){
			String reviewText=mReviewText.getText().toString();
			mReviewText.setText("");
			refreshReviewList(reviewText);
		}else{
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(getResources().getString(R.string.error_in_post));
			bld.setNeutralButton(getResources().getString(R.string.make_dialog_ok_string), null);
			bld.create().show();
		}
	}
	/**
	 * Builds the new review from the stored user id, name and image, puts it first, and copies the
	 * existing reviews after it in their order. The date field holds the calender_icon string
	 * resource rather than a timestamp.
	 */
	public void refreshReviewList(String reviewText){
		String  mUserId = mPrefs.getString(
				"userid", "");
		String  mUsername = mPrefs.getString(
				"username", "");
		String  mImgUrl = mPrefs.getString(
				"imgurl", "");


		tempreviewUserList = new ArrayList<ReviewBean>();
		ReviewBean rBean1 = new ReviewBean();
		rBean1.setUserId(mUserId);
		rBean1.setUserName(mUsername);
		rBean1.setReview(reviewText);
		rBean1.setmImgUrl(mImgUrl);
		rBean1.setReviewDate(getString(R.string.calender_icon));
		tempreviewUserList.add(rBean1);

		if (reviewUserList.size() > 0 && reviewUserList != null) {
			for (int l = 0; l < reviewUserList.size(); l++) {
				ReviewBean rBean = reviewUserList.get(l);
				tempreviewUserList.add(rBean);
			}
		}
		// The old list object is cleared before the static field is pointed at the new list.
		reviewUserList.clear();
		reviewUserList = tempreviewUserList;
		// If the section is already open it is redrawn; otherwise showReview opens it, which now
		// works because the list has at least the new review.
		if (isReviewVisible) {
			setReviewList(reviewList);
		} else {
			showReview();
		}
		updateMainBrowsList(reviewUserList,mPostId);
	}
	/**
	 * Looks in the browse fragment's cached posts for those whose id matches postid, ignoring
	 * case, and gives them the new review list. It then sets back a new list holding the same
	 * beans in the same order. The parameter shadows the static reviewUserList.
	 */
	public void updateMainBrowsList(List<ReviewBean> reviewUserList,String postid){
		if(MellTooBrowseBaseActivity.getBaseFragment().getBeanGetAllPosts()!=null){
			List<BeanGetAllPosts> allBrowsData=MellTooBrowseBaseActivity.getBaseFragment().getBeanGetAllPosts();
			List<BeanGetAllPosts> tempBrowsData=new ArrayList<BeanGetAllPosts>();
			for (int k=0;k<allBrowsData.size();k++){
				BeanGetAllPosts tempData=allBrowsData.get(k);
				if(tempData.getmPostId().equalsIgnoreCase(postid)){
					tempData.setmReviewList(reviewUserList);
				}
				tempBrowsData.add(tempData);
			}
			MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(tempBrowsData);
		}
	}
	@Override
	public void onGoogleLogin(GooglePlusBean mBean) {

	}

}
