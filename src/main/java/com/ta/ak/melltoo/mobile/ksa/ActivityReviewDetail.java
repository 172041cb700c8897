/*
 * Shows one post together with a single review left on it, reading both from static fields that
 * the caller must set before starting the activity. onCreate first turns the post's image and
 * video URLs into an ordered media list (getAllData), then binds views and wires the like, share,
 * report, profile and back handlers. It also works out the distance from stored coordinates, and
 * finally fills the thumbnail strip (setImageList) and the reviewer section. The thumbnails, their
 * shadow markers and the big preview share ActiveImgPosition: showshadow sets it, and the
 * preview's click handler reads it to choose between the full-screen image viewer and video
 * playback. Liking changes the post bean and the counter on screen before the background request
 * is sent.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.AlertDialog;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.PlusShare;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskLikeUnlike;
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

import java.util.ArrayList;

public class ActivityReviewDetail extends BaseParentActivity implements
		OnClickListener, GPlusCallBack
{

	// Declaring Variable
	private ImageView imgBack;
	private ImageView imgIcon;
	private ImageView mReviewUserImage;
	private TextView topHeading;

	private CircleImageView mUserImageView;
	private TextView mUserNameTextView;
	private TextView mLocationTextView;
	private TextView mPriceTextView;
	private TextView mDescriptionValue;
	private TextView mDistance;
	private TextView mPostTime;
	private TextView mTotalLike;
	private ImageView mPhotoPreviewBigImageView;
	private SharedPreferences mPrefs;
	// review user detail
	private TextView mReviewUserName;
	private TextView mReviewTitle;
	private TextView mReviewTime;
	public ImageView img_off_one,img_off_two,img_off_three;
	public ImageView img_thumb_one, img_thumb_two, img_thumb_three;
	public RelativeLayout img_layout_one,img_layout_two,img_layout_three;
	/**
	 * Index into mUrlList of the item currently marked as active; only showshadow writes it, and
	 * after setImageList it holds the last filled index.
	 */
	public int ActiveImgPosition;
	private Typeface mRobotoMedium;
	public String img_one, img_two, img_three,img_video_thumb,img_video;
	/**
	 * Profile id opened when the reviewer's picture is tapped; it is read here but never assigned
	 * in this class.
	 */
	public static String sReviewerId;
	private TextView mShareTextView;
	private TextView mReportTextView;
	
	private GooglePlusLogin mGoogleLogin;
	
	/**
	 * The single post being shown. It must be non-null before onCreate, because getAllData and the
	 * distance code dereference it at once.
	 */
	public static BeanGetAllPosts mAllPostsList;

	/**
	 * Rebuilt on each onCreate, with images first and then at most one video. It is handed by
	 * reference to the full-screen viewer.
	 */
	public static ArrayList<UrlImageListBean> mUrlList;

	/**
	 * The review to display. It must be set before onCreate, since setReviewUserdata dereferences
	 * it.
	 */
	public static ReviewBean mReviewUserDetail;

	/**
	 * Placeholder until getAllData copies the post's like count. Its text is later parsed as an
	 * int, so it must stay numeric.
	 */
	public String totalLike = "0";
	public String mHeading = "";
	private String mPostId = "";

	@Override
	protected void onResume()
	{
		super.onResume();

		MellTooUtil.googleAnalytics("Post review detail", this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_review_detail);

		//Record Page view flurry event
		MellTooUtil.recordPageViewOnFlurry();
		
		// Passes this activity as the GPlusCallBack, so a share through this login object comes
		// back to readyToShare below.
		mGoogleLogin = new GooglePlusLogin(this, this, "sharing");

		mRobotoMedium = Typeface.createFromAsset(getAssets(),
				"Roboto-Medium.ttf");

		// A new list is created before getAllData appends to it, so media from a previously shown
		// post never carries over.
		mUrlList = new ArrayList<UrlImageListBean>();

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Binding with ui
		imgBack = (ImageView) findViewById(R.id.activity_review_post_top_back);
		imgIcon = (ImageView) findViewById(R.id.activity_review_post_top_app_icon);
		topHeading = (TextView) findViewById(R.id.activity_review_post_top_title);
		// Must run before the heading is set and before setImageList, because it fills mHeading,
		// mPostId and mUrlList.
		getAllData();
		topHeading.setText(MellTooUtil.convertFirstCharacterCapital(mHeading));

		mUserImageView = (CircleImageView) findViewById(R.id.Image_person);
		mTotalLike = (TextView) findViewById(R.id.like);
		mUserNameTextView = (TextView) findViewById(R.id.person_name);
		mUserNameTextView.setTypeface(mRobotoMedium);
		mLocationTextView = (TextView) findViewById(R.id.loc_name);

		mPriceTextView = (TextView) findViewById(R.id.price_tag);
		mPriceTextView.setTypeface(mRobotoMedium);
		mDescriptionValue = (TextView) findViewById(R.id.review_detail);
		mDistance = (TextView) findViewById(R.id.km_text);
		mPostTime = (TextView) findViewById(R.id.calender_text);

		// Only applies the red liked style. An unliked post keeps whatever style the layout
		// defines.
		setLikeColor();
		
		// review user detail
		mReviewUserImage = (ImageView) findViewById(R.id.review_user_picture);
		mReviewUserName = (TextView) findViewById(R.id.review_user_name);
		mReviewUserName.setTypeface(mRobotoMedium);
		mReviewTitle = (TextView) findViewById(R.id.review_title);
		mReviewTime = (TextView) findViewById(R.id.review_time);

		img_layout_one = (RelativeLayout) findViewById(R.id.thumb_one_layout);
		img_layout_two = (RelativeLayout) findViewById(R.id.thumb_two_layout);
		img_layout_three = (RelativeLayout) findViewById(R.id.thumb_three_layout);
		
		img_thumb_one = (ImageView) findViewById(R.id.prev_one_img);
		img_thumb_two = (ImageView) findViewById(R.id.prev_two_img);
		img_thumb_three = (ImageView) findViewById(R.id.prev_three_img);
		
		img_off_one=(ImageView) findViewById(R.id.shadow_one_img);
		img_off_two=(ImageView) findViewById(R.id.shadow_two_img);
		img_off_three=(ImageView) findViewById(R.id.shadow_three_img);

		mShareTextView = (TextView) findViewById(R.id.share_icon);
		mReportTextView = (TextView) findViewById(R.id.info_icon);
		
		mTotalLike.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (MellTooUtil.isNetworkAvailable(ActivityReviewDetail.this))
				{
					// The state is toggled first, so the task receives the new flag: tapping an
					// unliked post sends "true".
					setLikeUnlikeImage();
					new AsyncTaskLikeUnlike(ActivityReviewDetail.this,
							ActivityReviewDetail.this, mPostId,
							mAllPostsList.getmIsUserLike()).execute();
				}
				else
				{
					MellTooUtil.showMsgDialog(ActivityReviewDetail.this,
							getString(R.string.app_name),
							getString(R.string.no_internet));
				}
			}
		});
		
		mShareTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (MellTooUtil.isNetworkAvailable(ActivityReviewDetail.this))
				{
					// The share link is built from the post id. The first image and the price and
					// name go to the share dialog.
					String deepLinkingUrl = "http://webapp.shop.example/Web/WebAccount/postDetail/" + mAllPostsList.getmPostId();
					
					ShowShareDialog share = new ShowShareDialog(ActivityReviewDetail.this, img_one, deepLinkingUrl, mAllPostsList.getmListingPrice(), mAllPostsList.getmProductName(), mGoogleLogin);
					share.showDialog();
				}
				else
				{
					MellTooUtil.showMsgDialog(ActivityReviewDetail.this,
							getString(R.string.app_name),
							getString(R.string.no_internet));
				}
				
			}
		});

		mReportTextView.setOnClickListener(new OnClickListener()
		{
			@Override
		    public void onClick(View v)
		    {
		    	if (MellTooUtil.isNetworkAvailable(ActivityReviewDetail.this))
			    {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityReviewDetail.this);
			        alertDialog.setTitle(getResources().getString(R.string.app_name));
			        alertDialog.setMessage(getResources().getString(R.string.report_post));
			        alertDialog.setIcon(R.drawable.ic_launcher);
			        alertDialog.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener()
			        {
			            public void onClick(DialogInterface dialog, int which)
			            {
			            	// Reports the post whose id getAllData copied. Choosing No only closes
			            	// the dialog.
			            	new AsyncTaskReportOnPost(ActivityReviewDetail.this, mPostId).execute();
			            }
			        });
		
			        alertDialog.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener()
			        {
			            public void onClick(DialogInterface dialog, int which)
			            {
			                dialog.cancel();
			            }
			        });
		
			        alertDialog.show();
			    }
			    else
			    {
			    	MellTooUtil.showMsgDialog(ActivityReviewDetail.this, getString(R.string.app_name), getString(R.string.no_internet));
			    }
		    }
		});
		
		

		mPhotoPreviewBigImageView = (ImageView) findViewById(R.id.activity_add_post_image_preview_big);
		mPhotoPreviewBigImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no media the tap does nothing. Any entry whose type is not "image" is
				// treated as a video and played from its URL through the player's static uriPath.
				if (mUrlList.size() > 0)
				{
					if (mUrlList.get(ActiveImgPosition).getmType().equalsIgnoreCase("image"))
					{
						// The viewer reads these static fields once it starts, so they must be
						// assigned before startActivity. The flags tell it to use URLs rather than
						// local URIs.
						ActivityFullScreenImage.mUrlList = mUrlList;
						ActivityFullScreenImage.IsUriList = false;
						ActivityFullScreenImage.IsUrlList = true;
						ActivityFullScreenImage.ActiveImgPosition = ActiveImgPosition;
						startActivity(new Intent(ActivityReviewDetail.this,
								ActivityFullScreenImage.class));
					}
					else
					{
						final Intent intent;
						intent = new Intent(getApplicationContext(),
								ActivityVideoPlay.class);
						ActivityVideoPlay.uriPath = Uri.parse(mUrlList.get(ActiveImgPosition).getmUrl());
						startActivity(intent);
					}
				}
			}
		});

		// Stored coordinates are strings; the default "0.00" parses to 0, which the code below
		// treats as unknown. A non-numeric stored value would make parseDouble throw.
		double latitute = Double
				.parseDouble(mPrefs.getString("latitude", "0.00"));
		double longitute = Double.parseDouble(mPrefs.getString(
				"longitude", "0.00"));
		double dest_lat = Double.parseDouble(mAllPostsList.getmPostLatitude().trim());
		double dest_long = Double.parseDouble(mAllPostsList.getmPostLongitude().trim());
		// There are three outcomes. With both positions known the computed distance is shown. With
		// only the post known the result is "0.0" plus the km resource. If either post coordinate
		// is 0, the literal "0.0 km" is shown: for example, a post latitude of "0" takes the last
		// branch whatever the user's position.
		if (dest_lat != 0 && dest_long != 0)
		{
			if (latitute != 0 && longitute != 0)
			{
				double distance = UtilsMellToo.getDistence(latitute, longitute, dest_lat, dest_long);
				mDistance.setText(distance + " " + getResources().getString(R.string.distance_km));
			}
			else
			{
				mDistance.setText("0.0 " + getResources().getString(R.string.distance_km));
			}
		}
		else
		{
			mDistance.setText("0.0 km");
		}

		mUserNameTextView.setText(MellTooUtil.convertFirstCharacterCapital(mAllPostsList.getmUsername()));
		mLocationTextView.setText(mAllPostsList.getmPostLocation());
		MellTooUtil.appendCurrencyAtEnd(mPriceTextView, mAllPostsList.getmListingPrice());

		// setLikeUnlikeImage later parses this text to adjust the count, so the count is kept in
		// the view itself.
		mTotalLike.setText(totalLike);

		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(this);
		imgLoader.setImage(mUserImageView, mAllPostsList.getmImgUrl(), true);

		mUserImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ActivityReviewDetail.this,
						ActivityOtherUserProfile.class);
				i.putExtra("activityOtherUserProfile",
						mAllPostsList.getmSellerId());
				startActivity(i);
			}
		});

		// review user Picture
		mReviewUserImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ActivityReviewDetail.this,
						ActivityOtherUserProfile.class);
				i.putExtra("activityOtherUserProfile", sReviewerId);
				startActivity(i);

			}
		});

		// Runs after getAllData has filled mUrlList. The back and icon listeners are attached last
		// and route to onClick below.
		setImageList();
		setReviewUserdata();
		imgBack.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the active Facebook session, if any, so a login started from the
		// share dialog can complete.
		if ((Session.getActiveSession() != null)) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}

		// Only request code 9000 with RESULT_OK triggers a fresh Google Play services check. Other
		// results are ignored here.
		if (requestCode == 9000
				&& resultCode == RESULT_OK) {

			mGoogleLogin.checkGooglePlayservices();
		}
	}
	
	/**
	 * Shows the like button in red when the user has already
	 * liked the post.
	 */
	private void setLikeColor() {
		if (mAllPostsList.getmIsUserLike().equalsIgnoreCase("true")) {
			mTotalLike.setBackgroundResource(R.drawable.red_btn);
			mTotalLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.heart_white, 0, 0, 0);
			mTotalLike.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v)
	{

		// The back arrow and the app icon both just close the screen.
		if (v.getId() == R.id.activity_review_post_top_back)
		{
			finish();
		}
		if (v.getId() == R.id.activity_review_post_top_app_icon)
		{
			finish();
		}
	}

	/**
	 * Copies the post fields, then appends up to three images and one video in a fixed order,
	 * skipping null or empty URLs. For example, with image one "a", image two "", image three "c"
	 * and video "v", the list is [a, c, v]. List index 1 is then image three, so thumbnail slots
	 * follow list positions, not image numbers.
	 */
	public void getAllData()
	{
		// toString is called on these values, so the product name and like count must be non-null.
		mHeading = mAllPostsList.getmProductName().toString();
		totalLike = mAllPostsList.getmTotalLike().toString();
		img_one = mAllPostsList.getMimageview1();
		img_two = mAllPostsList.getMimageview2();
		img_three = mAllPostsList.getMimageview3();
		img_video_thumb = mAllPostsList.getMimageview4();
		img_video = mAllPostsList.getmVideo();
		mPostId = mAllPostsList.getmPostId();

		if (img_one != null && !img_one.equalsIgnoreCase(""))
		{
			UrlImageListBean urlList = new UrlImageListBean();
			urlList.setmUrl(img_one);
			urlList.setmType("image");
			mUrlList.add(urlList);
		}
		if (img_two != null && !img_two.equalsIgnoreCase(""))
		{
			UrlImageListBean urlList = new UrlImageListBean();
			urlList.setmUrl(img_two);
			urlList.setmType("image");
			mUrlList.add(urlList);
		}
		if (img_three != null && !img_three.equalsIgnoreCase(""))
		{
			UrlImageListBean urlList = new UrlImageListBean();
			urlList.setmUrl(img_three);
			urlList.setmType("image");
			mUrlList.add(urlList);
		}
		if (img_video != null && !img_video.equalsIgnoreCase(""))
		{
			UrlImageListBean urlList = new UrlImageListBean();
			urlList.setmUrl(img_video);
			// The video's thumbnail URL rides along with it and is what the strip and preview
			// display.
			urlList.setmThumb(img_video_thumb);
			urlList.setmType("video");
			mUrlList.add(urlList);
		}

	}

	/**
	 * Hides all three slots, then reveals one slot per list entry. Entries past index 2 fall to
	 * default and get no slot. Every filled slot also loads the big preview and calls showshadow,
	 * so the last load and the active position both belong to the last entry. For example, two
	 * entries leave entry 1 in the preview with slot two shadowed.
	 */
	public void setImageList()
	{
		int size = mUrlList.size();
		UrlImageListBean ulb;
		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(this);
		
		img_layout_one.setVisibility(View.GONE);
		img_layout_two.setVisibility(View.GONE);
		img_layout_three.setVisibility(View.GONE);
		
		for (int i = 0; i < size; i++)
		{
			
			ulb = mUrlList.get(i);
			showshadow(i);
			
			switch (i)
			{
			case 0:

				img_layout_one.setVisibility(View.VISIBLE);
				if (ulb.getmType().equalsIgnoreCase("image"))
				{
					imgLoader.setImage(mPhotoPreviewBigImageView, ulb.getmUrl(), false);
					imgLoader.setUrlImageThumb(img_thumb_one, ulb.getmUrl());
					setonclick(mPhotoPreviewBigImageView, img_thumb_one, i,ulb.getmUrl());
				}
				else
				{
					// Video entries show their thumbnail URL, not the video URL, in both the
					// preview and the thumbnail.
					imgLoader.setImage(mPhotoPreviewBigImageView, ulb.getmThumb(), false);
					imgLoader.setUrlImageThumb(img_thumb_one, ulb.getmThumb());
					setonclick(mPhotoPreviewBigImageView, img_thumb_one, i,ulb.getmThumb());
				}
				break;

			case 1:

				img_layout_two.setVisibility(View.VISIBLE);
				if (ulb.getmType().equalsIgnoreCase("image"))
				{
					imgLoader.setImage(mPhotoPreviewBigImageView, ulb.getmUrl(), false);
					imgLoader.setUrlImageThumb(img_thumb_two, ulb.getmUrl());
					setonclick(mPhotoPreviewBigImageView, img_thumb_two, i,ulb.getmUrl());
				}
				else
				{
					imgLoader.setImage(mPhotoPreviewBigImageView, ulb.getmThumb(), false);
					imgLoader.setUrlImageThumb(img_thumb_two, ulb.getmThumb());
					setonclick(mPhotoPreviewBigImageView, img_thumb_two, i,ulb.getmThumb());
				}
				break;

			case 2:

				img_layout_three.setVisibility(View.VISIBLE);
				if (ulb.getmType().equalsIgnoreCase("image"))
				{
					imgLoader.setImage(mPhotoPreviewBigImageView, ulb.getmUrl(),false);
					imgLoader.setUrlImageThumb(img_thumb_three, ulb.getmUrl());
					setonclick(mPhotoPreviewBigImageView, img_thumb_three, i,ulb.getmUrl());
				}
				else
				{
					imgLoader.setImage(mPhotoPreviewBigImageView, ulb.getmThumb(), false);
					imgLoader.setUrlImageThumb(img_thumb_three, ulb.getmThumb());
					setonclick(mPhotoPreviewBigImageView, img_thumb_three, i,ulb.getmThumb());
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Stores the slot index in the thumbnail's view id and the URL in its tag, so the listener
	 * reads both back from the clicked view. A click loads that URL into the preview and moves the
	 * shadow and active position. Any exception in the listener is swallowed.
	 */
	public void setonclick(final ImageView pre_iv, final ImageView iv, int k,final String url)
	{
		final ImageUrlLoaderUtils imgLoader=new ImageUrlLoaderUtils(this);
		// This replaces the layout id with 0, 1 or 2, so the thumbnail can no longer be found by
		// its original resource id afterwards.
		iv.setId(k);
		iv.setTag(url);
		iv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				try
				{
					int no_uri = Integer.valueOf(v.getId());
					String imageUrl=(String) v.getTag();
					imgLoader.setImage(pre_iv, imageUrl, false);
					showshadow(no_uri);
				}
				catch (Exception e)
				{
					// ignored
				}

			}
		});
		
	}

	/**
	 * Clears all three shadows, records i as the active position, then shows the shadow for slots
	 * 0 to 2. Any other value still updates the position but leaves every shadow hidden.
	 */
	public void showshadow(int i)
	{
		img_off_one.setVisibility(View.GONE);
		img_off_two.setVisibility(View.GONE);
		img_off_three.setVisibility(View.GONE);
		ActiveImgPosition=i;
		switch (i)
		{
		case 0:
			img_off_one.setVisibility(View.VISIBLE);
			break;
		case 1:
			img_off_two.setVisibility(View.VISIBLE);
			break;
		case 2:
			img_off_three.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fills the reviewer block. The review text goes into the field bound as the description, and
	 * the title is the fixed LEFT_A_REVIEW constant.
	 */
	public void setReviewUserdata() {
		String imgUrl = mReviewUserDetail.getmImgUrl();
		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(this);
		imgLoader.setImage(mReviewUserImage, imgUrl, false);
		mReviewUserName.setText(MellTooUtil.convertFirstCharacterCapital(mReviewUserDetail.getUserName()));
		mReviewTitle.setText(MellTooConstants.LEFT_A_REVIEW);
		// A date of "Today" in any letter case is shown as it is; anything else is formatted by
		// findTimeStamp.
		if (mReviewUserDetail.getReviewDate().equalsIgnoreCase("Today"))
		{
			mReviewTime.setText(mReviewUserDetail.getReviewDate());
		}
		else
		{
			mReviewTime.setText(MellTooUtil.findTimeStamp(
					mReviewUserDetail.getReviewDate(), this));
		}
		mDescriptionValue.setText(mReviewUserDetail.getReview());
	}

	/**
	 * Flips the string flag and moves the count by one from the number currently on screen,
	 * writing both to the shared bean and to the view before swapping the style. For example, with
	 * "5" on screen and the flag "true", the flag becomes "false", the count 4, and the button
	 * turns grey. Non-numeric text makes parseInt throw.
	 */
	private void setLikeUnlikeImage() {
		if (mAllPostsList.getmIsUserLike().equalsIgnoreCase("true")) {
			mAllPostsList.setmIsUserLike("false");
			int num = Integer.parseInt(mTotalLike.getText().toString());
			num--;
			mAllPostsList.setmTotalLike(String.valueOf(num));
			mTotalLike.setText(String.valueOf(num));
			mTotalLike.setTextColor(Color.BLACK);
			mTotalLike.setBackgroundResource(R.drawable.grey_btn);
			mTotalLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.heart_activity, 0, 0, 0);
		} else {
			mAllPostsList.setmIsUserLike("true");
			int num = Integer.parseInt(mTotalLike.getText().toString());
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
	public void onGoogleLogin(GooglePlusBean mBean)
	{
	}

	@Override
	public void onGooglePlayServicesUnavailable()
	{
	}
	
	static Handler mAddressHandlerFromGPS = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int status = msg.what;
		}
	};
	
	/**
	 * Called back by the login helper once sharing can go ahead. The text is the intro string, a
	 * newline, then the product name with the price appended directly, and the content URL is the
	 * first image. The share screen is started with request code 0.
	 */
	@Override
	public void readyToShare()
	{
		Intent shareIntent = new PlusShare.Builder(ActivityReviewDetail.this)
				.setType("text/plain")
				.setText(getResources().getString(R.string.share_initial_text) + "\n" + mAllPostsList.getmProductName() + mAllPostsList.getmListingPrice())
				.setContentUrl(Uri.parse(img_one)).getIntent();
		startActivityForResult(shareIntent, 0);
	}
}
