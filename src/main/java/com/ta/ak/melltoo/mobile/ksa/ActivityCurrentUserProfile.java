/*
 * Shows the signed-in user's profile screen. The name, location and picture come from default
 * shared preferences, and a pull-to-refresh list shows one of four data sets (reviews, favorites,
 * listings, followers), chosen from a drop-down filter panel. onCreate sets up the image loader
 * and views, then starts AsynctaskForCurrentUserProfile with empty arguments. Results come back
 * through setListsAndAdapter, which stores the four lists and either rebuilds or extends the list
 * adapter. The string mTag ("1" to "4") is shared state that ties together filter clicks, refresh
 * callbacks and the paging timestamp that setLastTimeStam computes before each pull-up.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterCurrentUserFavorites;
import com.ta.melltoo.adapter.AdapterCurrentUserFollower;
import com.ta.melltoo.adapter.AdapterCurrentUserListing;
import com.ta.melltoo.adapter.AdapterCurrentUserReview;
import com.ta.melltoo.asynctask.AsynctaskForCurrentUserProfile;
import com.ta.melltoo.bean.BeanCurrentUserProfileFollower;
import com.ta.melltoo.bean.BeanCurrentUserProfileLike;
import com.ta.melltoo.bean.BeanCurrentUserProfileListing;
import com.ta.melltoo.bean.BeanCurrentUserProfileReview;
import com.ta.melltoo.utils.CircleImageView;

import java.util.List;
import java.util.Locale;

public class ActivityCurrentUserProfile extends BaseParentActivity implements View.OnClickListener {

	/**
	 * mTopFilterName shows the selected filter's label in upper case.
	 */
	private TextView mUserNameTextView, mReviewFilter, mFavoritesFilter, mListingFilter, mFollowersFilter, mTopFilterName;
	private ImageView mProfilePicBackground, mTopBackImageView, mTopLogoImageView, mTopEditProfile, mDropDownImageView,
			mImageView;
	private TextView mLocationTextView, mFollowerCountTextView;
	private CircleImageView mProfilePic;
	private RelativeLayout mUserNameLayout;
	private LinearLayout mFilterLinearLayout;
	/**
	 * mTag selects the data set: "1" review, "2" favorite, "3" listing, "4" follower.
	 * mLastTimeStamp is the timestamp of the last item in the selected list, refreshed only by
	 * setLastTimeStam.
	 */
	private String mTag, mLastTimeStamp;
	private ListView mMainListView;
	private PullToRefreshListView mPullListView;

	/**
	 * All four lists are null until the first result reaches setListsAndAdapter and are then
	 * replaced as a whole, so every reader checks them for null.
	 */
	private List<BeanCurrentUserProfileReview> mReviewList;
	private List<BeanCurrentUserProfileLike> mLikeList;
	private List<BeanCurrentUserProfileListing> mListingList;
	private List<BeanCurrentUserProfileFollower> mFollowerList;

	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_current_user_profile);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityCurrentUserProfile.this);

		// Must run before initUI, because initUI calls imageLoader.displayImage with these
		// options.
		initializeImageLoader();
		initUI();

		// The pull mode, tag and timestamp are empty and the lists are null. If the result arrives
		// with an empty tag, setAdapter takes its last branch and shows listings without ending
		// any refresh animation.
		webServiceCall("", "", null, null, null, null, "");
	}

	/**
	 * Forwards all arguments unchanged to the task. Without a network it shows a dialog instead,
	 * and nothing here ends a pull-to-refresh animation that triggered the call.
	 */
	private void webServiceCall(String pulldown, String tag, List<BeanCurrentUserProfileReview> reviewList,
			List<BeanCurrentUserProfileLike> likeList, List<BeanCurrentUserProfileListing> listingList,
			List<BeanCurrentUserProfileFollower> followerList, String lastTimeStamp) {
		if (MellTooUtil.isNetworkAvailable(ActivityCurrentUserProfile.this)) {
			new AsynctaskForCurrentUserProfile(ActivityCurrentUserProfile.this, pulldown, tag, reviewList, likeList,
					listingList, followerList, lastTimeStamp).execute();
		} else {
			MellTooUtil.showMsgDialog(ActivityCurrentUserProfile.this, getString(R.string.app_name),
					getString(R.string.no_internet));
		}
	}

	/**
	 * Display options show default_pic while loading, clear the view before each load and cache in
	 * memory and on disk.
	 */
	private void initializeImageLoader() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();

		// One loader thread at minimum priority, about 1.5 MB of memory cache and 50 MB of disk
		// cache, keeping only one size of each image in memory. init is applied to the shared
		// singleton.
		config = new ImageLoaderConfiguration.Builder(ActivityCurrentUserProfile.this).threadPoolSize(1)
				.threadPriority(Thread.MIN_PRIORITY).memoryCacheSize(1500000).discCacheSize(50000000)
				.denyCacheImageMultipleSizesInMemory().build();

		imageLoader.init(config);
	}

	private void initUI() {
		// tag 3 - listing
		mTag = "3";

		mUserNameTextView = (TextView) findViewById(R.id.activity_current_user_top_username);
		mProfilePicBackground = (ImageView) findViewById(R.id.activity_current_user_profile_background);
		mProfilePic = (CircleImageView) findViewById(R.id.activity_current_user_profile_pic);
		// Capitalises the first character of the stored username; an absent key gives an empty
		// string.
		mUserNameTextView.setText(MellTooUtil.convertFirstCharacterCapital(mPrefs.getString("username", "")));

		mFilterLinearLayout = (LinearLayout) findViewById(R.id.activity_current_user_Filter_LinearLyt);
		mUserNameLayout = (RelativeLayout) findViewById(R.id.activity_current_user_top_name_layout);
		mReviewFilter = (TextView) findViewById(R.id.activity_current_user_review_textview);
		mFavoritesFilter = (TextView) findViewById(R.id.activity_current_user_favorites_textview);
		mListingFilter = (TextView) findViewById(R.id.activity_current_user_listing_textview);
		mFollowersFilter = (TextView) findViewById(R.id.activity_current_user_followers_textview);
		mTopFilterName = (TextView) findViewById(R.id.activity_current_user_top_filter);

		mLocationTextView = (TextView) findViewById(R.id.activity_current_user_profile_location_value);
		mFollowerCountTextView = (TextView) findViewById(R.id.activity_current_user_profile_followers_value);

		mPullListView = (PullToRefreshListView) findViewById(R.id.activity_current_user_profile_list);
		// setAdapter later casts this ListView's getAdapter() to HeaderViewListAdapter, so the
		// list it returns here must keep wrapping adapters that way.
		mMainListView = mPullListView.getRefreshableView();

		mTopBackImageView = (ImageView) findViewById(R.id.activity_current_user_top_back);
		mTopLogoImageView = (ImageView) findViewById(R.id.activity_current_user_top_app_icon);
		mTopEditProfile = (ImageView) findViewById(R.id.activity_current_user_top_edit);
		mImageView = (ImageView) findViewById(R.id.activity_current_user_profile_background_green);

		mLocationTextView.setText(mPrefs.getString("location", ""));
		mTopFilterName.setText(getResources().getString(R.string.listing).toUpperCase(Locale.US));
		mDropDownImageView = (ImageView) findViewById(R.id.activity_current_user_profile_drop_down_icon);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down passes an empty timestamp along with the current tag and lists, and
				// setAdapter answers "pulldown" with a fresh adapter.
				webServiceCall("pulldown", mTag, mReviewList, mLikeList, mListingList, mFollowerList, "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Must run before the call so mLastTimeStamp holds the last item of the current
				// list. If that list is null or empty, the previous value (initially null) is
				// sent.
				setLastTimeStam();
				webServiceCall("pullup", mTag, mReviewList, mLikeList, mListingList, mFollowerList, mLastTimeStamp);
			}
		});

		mReviewFilter.setOnClickListener(this);
		mFavoritesFilter.setOnClickListener(this);
		mListingFilter.setOnClickListener(this);
		mFollowersFilter.setOnClickListener(this);
		mTopBackImageView.setOnClickListener(this);
		mTopLogoImageView.setOnClickListener(this);
		mTopEditProfile.setOnClickListener(this);
		mUserNameLayout.setOnClickListener(this);
		mDropDownImageView.setOnClickListener(this);
		mImageView.setOnClickListener(this);

		// The same stored URL is loaded twice: plainly into the background view, and into the
		// circular view with a listener.
		imageLoader.displayImage(MellTooUtil.downlaodImageFromServer(mPrefs.getString("imgurl", "")),
				mProfilePicBackground, options);
		imageLoader.displayImage(MellTooUtil.downlaodImageFromServer(mPrefs.getString("imgurl", "")), mProfilePic,
				options, new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Replaces the loaded bitmap with a rounded-corner copy.
				mProfilePic.setImageBitmap(MellTooUtil.getRoundedCornerBitmap(loadedImage));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A picture already on screen is kept when loading fails; default_pic is used only
				// when the view has no bitmap. The cast assumes any drawable present is a
				// BitmapDrawable.
				if (mProfilePic.getDrawable() == null || ((BitmapDrawable) mProfilePic.getDrawable()).getBitmap() == null) {
					mProfilePic.setImageResource(R.drawable.default_pic);
				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Same check at load start, so the view never stays blank while the image loads.
				if (mProfilePic.getDrawable() == null || ((BitmapDrawable) mProfilePic.getDrawable()).getBitmap() == null) {
					mProfilePic.setImageResource(R.drawable.default_pic);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen name to analytics on every resume, including the first.
		MellTooUtil.googleAnalytics("current user Screen", ActivityCurrentUserProfile.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The username layout and the drop-down icon toggle the filter panel. Choosing a filter sets
	 * mTag, sends an analytics event, shows the label, hides the panel and swaps to the already
	 * loaded list without a network call. Back and logo close the screen, edit hides the panel and
	 * opens ActivityEditProfile, and the green background only hides the panel.
	 */
	@Override
	public void onClick(View v) {

		if (v == mUserNameLayout) {
			if (mFilterLinearLayout.getVisibility() == View.VISIBLE) {
				mFilterLinearLayout.setVisibility(View.GONE);
			} else {
				mFilterLinearLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == mReviewFilter) {

			// tag1 - review
			mTag = "1";
			EasyTracker easyTracker = EasyTracker.getInstance(ActivityCurrentUserProfile.this);
			easyTracker.send(MapBuilder.createEvent("MellToo-main", "review-dropDown", "post", null).build());

			String filter = mReviewFilter.getText().toString().toUpperCase(Locale.ENGLISH);
			mTopFilterName.setText(filter);
			mFilterLinearLayout.setVisibility(View.GONE);

			// A null or empty review list clears the list view. The null adapter then makes
			// setAdapter build a new adapter on the next pull, even a pull-up.
			if (mReviewList != null && mReviewList.size() > 0) {
				mMainListView.setAdapter(new AdapterCurrentUserReview(mReviewList, ActivityCurrentUserProfile.this));
			} else {
				mMainListView.setAdapter(null);
			}

		} else if (v == mFavoritesFilter) {

			// tag2 - favorite
			mTag = "2";
			EasyTracker easyTracker = EasyTracker.getInstance(ActivityCurrentUserProfile.this);
			easyTracker.send(MapBuilder.createEvent("MellToo-main", "favourate-dropDown", "post", null).build());

			String filter = mFavoritesFilter.getText().toString().toUpperCase(Locale.ENGLISH);
			mTopFilterName.setText(filter);
			mFilterLinearLayout.setVisibility(View.GONE);

			// Same pattern for favorites: the cached list is shown, or the view is cleared.
			if (mLikeList != null && mLikeList.size() > 0) {
				mMainListView.setAdapter(new AdapterCurrentUserFavorites(mLikeList, ActivityCurrentUserProfile.this));
			} else {
				mMainListView.setAdapter(null);
			}
		} else if (v == mListingFilter) {

			// tag3 - listing
			mTag = "3";
			EasyTracker easyTracker = EasyTracker.getInstance(ActivityCurrentUserProfile.this);
			easyTracker.send(MapBuilder.createEvent("MellToo-main", "listing-dropDown", "post", null).build());

			String filter = mListingFilter.getText().toString().toUpperCase(Locale.ENGLISH);
			mTopFilterName.setText(filter);
			mFilterLinearLayout.setVisibility(View.GONE);

			// Same pattern for listings, the default tag.
			if (mListingList != null && mListingList.size() > 0) {
				mMainListView.setAdapter(new AdapterCurrentUserListing(mListingList, ActivityCurrentUserProfile.this));
			} else {
				mMainListView.setAdapter(null);
			}
		} else if (v == mFollowersFilter) {

			// tag4 - follower
			mTag = "4";
			EasyTracker easyTracker = EasyTracker.getInstance(ActivityCurrentUserProfile.this);
			easyTracker.send(MapBuilder.createEvent("MellToo-main", "followers-dropDown", "post", null).build());

			String filter = mFollowersFilter.getText().toString().toUpperCase(Locale.ENGLISH);
			mTopFilterName.setText(filter);
			mFilterLinearLayout.setVisibility(View.GONE);

			// Same pattern for followers.
			if (mFollowerList != null && mFollowerList.size() > 0) {
				mMainListView.setAdapter(new AdapterCurrentUserFollower(mFollowerList, ActivityCurrentUserProfile.this));
			} else {
				mMainListView.setAdapter(null);
			}
		} else if (v == mTopBackImageView || v == mTopLogoImageView) {
			finish();
		} else if (v == mTopEditProfile) {
			if (mFilterLinearLayout.getVisibility() == View.VISIBLE) {
				mFilterLinearLayout.setVisibility(View.GONE);
			}
			// The panel is hidden first so it is closed when the user comes back from editing.
			startActivity(new Intent(ActivityCurrentUserProfile.this, ActivityEditProfile.class));
		} else if (v == mDropDownImageView) {
			if (mFilterLinearLayout.getVisibility() == View.VISIBLE) {
				mFilterLinearLayout.setVisibility(View.GONE);
			} else {
				mFilterLinearLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == mImageView) {
			// Tapping the background only closes an open panel and never opens it.
			if (mFilterLinearLayout.getVisibility() == View.VISIBLE) {
				mFilterLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receives the task's results. The parameters shadow the fields, so the this-qualified
	 * assignments replace all four stored lists, even those for other tags. The follower count
	 * string is shown exactly as given.
	 */
	public void setListsAndAdapter(List<BeanCurrentUserProfileFollower> mFollowerList,
			List<BeanCurrentUserProfileLike> mLikeList, List<BeanCurrentUserProfileReview> mReviewList,
			List<BeanCurrentUserProfileListing> mListingList, String mNoOfFollowersString, String mTag, String mPullMode) {

		this.mFollowerList = mFollowerList;
		this.mLikeList = mLikeList;
		this.mReviewList = mReviewList;
		this.mListingList = mListingList;

		mFollowerCountTextView.setText(mNoOfFollowersString);
		// Uses the tag and pull mode passed in, not the field mTag.
		setAdapter(mTag, mPullMode);
	}

	private void setAdapter(String tag, String pullMode) {

		// A non-empty tag ends the pull-to-refresh animation. An empty tag, as on the initial
		// load, leaves it alone.
		if (tag.length() > 0) {
			mPullListView.onRefreshComplete();
		}

		if (tag.equalsIgnoreCase("1")) {
			if (mReviewList != null && mReviewList.size() > 0) {
				// A new adapter is built on "pulldown", or when no adapter is wrapped (first load
				// or after a filter click cleared it). For example, tag "1" with "pullup" and an
				// existing adapter hands the list to update() instead. A null or empty list leaves
				// the current adapter untouched.
				if (pullMode.equals("pulldown") || ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter() == null) {
					mMainListView.setAdapter(new AdapterCurrentUserReview(mReviewList, ActivityCurrentUserProfile.this));
				} else if (pullMode.equals("pullup")) {
					((AdapterCurrentUserReview) ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter())
							.update(mReviewList);
				}
			}
		} else if (tag.equalsIgnoreCase("2")) {
			if (mLikeList != null && mLikeList.size() > 0) {
				// Favorites follow the same build-or-update rule; the cast assumes the wrapped
				// adapter is AdapterCurrentUserFavorites.
				if (pullMode.equals("pulldown") || ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter() == null) {
					mMainListView.setAdapter(new AdapterCurrentUserFavorites(mLikeList, ActivityCurrentUserProfile.this));
				} else if (pullMode.equals("pullup")) {
					((AdapterCurrentUserFavorites) ((HeaderViewListAdapter) mMainListView.getAdapter())
							.getWrappedAdapter()).update(mLikeList);
				}
			}
		} else if (tag.equalsIgnoreCase("3")) {

			if (mListingList != null && mListingList.size() > 0) {
				// Listings follow the same build-or-update rule.
				if (pullMode.equals("pulldown") || ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter() == null) {
					mMainListView.setAdapter(new AdapterCurrentUserListing(mListingList, ActivityCurrentUserProfile.this));
				} else if (pullMode.equals("pullup")) {
					((AdapterCurrentUserListing) ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter())
							.update(mListingList);
				}
			}
		} else if (tag.equalsIgnoreCase("4")) {
			if (mFollowerList != null && mFollowerList.size() > 0) {
				// Followers follow the same build-or-update rule.
				if (pullMode.equals("pulldown") || ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter() == null) {
					mMainListView.setAdapter(new AdapterCurrentUserFollower(mFollowerList, ActivityCurrentUserProfile.this));
				} else if (pullMode.equals("pullup")) {
					((AdapterCurrentUserFollower) ((HeaderViewListAdapter) mMainListView.getAdapter()).getWrappedAdapter())
							.update(mFollowerList);
				}
			}
		} else {
			// Any other tag, including the empty one, shows listings regardless of pull mode, or
			// clears the view if there are none.
			if (mListingList != null && mListingList.size() > 0) {
				mMainListView.setAdapter(new AdapterCurrentUserListing(mListingList, ActivityCurrentUserProfile.this));
			} else {
				mMainListView.setAdapter(null);
			}
		}

	}

	/**
	 * Ends the refresh animation on demand. It does nothing if the list view is not bound yet or
	 * is not refreshing.
	 */
	public void stopLoaderOfPullTo() {
		if (mPullListView != null && mPullListView.isRefreshing()) {
			mPullListView.onRefreshComplete();
		}
	}

	/**
	 * Takes the timestamp of the last element of the list matching mTag. For example, with mTag
	 * "3" and 20 listings, it reads index 19. Followers use getmFollowerTimeStamp. An unknown tag
	 * or an empty list leaves mLastTimeStamp unchanged.
	 */
	public void setLastTimeStam() {
		if (mTag.equalsIgnoreCase("1")) {
			int Size = mReviewList == null ? 0 : mReviewList.size();
			if (Size > 0) {
				BeanCurrentUserProfileReview review = mReviewList.get(Size - 1);
				mLastTimeStamp = review.getmTimeStamp();
			}
		} else if (mTag.equalsIgnoreCase("2")) {
			int Size = mLikeList == null ? 0 : mLikeList.size();
			if (Size > 0) {
				BeanCurrentUserProfileLike like = mLikeList.get(Size - 1);
				mLastTimeStamp = like.getmTimeStamp();
			}
		} else if (mTag.equalsIgnoreCase("3")) {
			int Size = mListingList == null ? 0 : mListingList.size();
			if (Size > 0) {
				BeanCurrentUserProfileListing listing = mListingList.get(Size - 1);
				mLastTimeStamp = listing.getmTimeStamp();
			}
		} else if (mTag.equalsIgnoreCase("4")) {
			int Size = mFollowerList == null ? 0 : mFollowerList.size();
			if (Size > 0) {
				BeanCurrentUserProfileFollower follower = mFollowerList.get(Size - 1);
				mLastTimeStamp = follower.getmFollowerTimeStamp();
			}
		}
	}
}
