/*
 * Loads the signed-in user's profile data (follower count plus follower, review, like and listing
 * lists) from the GetFollowerListByUserId service and hands it to ActivityCurrentUserProfile. The
 * constructor takes the caller's current lists, the tag (which list is being paged) and the pull
 * mode; getResponseFromService builds the request from these and stored preferences, and
 * doInBackground resets or copies the lists according to the pull mode. Each parse helper appends
 * its item to the list fields, which onPostExecute passes back to the activity. An empty result
 * string means success; any other value is an error message.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityCurrentUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanCurrentUserProfileFollower;
import com.ta.melltoo.bean.BeanCurrentUserProfileLike;
import com.ta.melltoo.bean.BeanCurrentUserProfileListing;
import com.ta.melltoo.bean.BeanCurrentUserProfileReview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once per profile load or page; the list fields are swapped for new objects in
 * doInBackground, so the activity must take them from setListsAndAdapter rather than keep using
 * the ones it passed in.
 */
public class AsynctaskForCurrentUserProfile extends AsyncTask<Void, Void, String> {
	private ActivityCurrentUserProfile mActivity;
	private List<BeanCurrentUserProfileReview> mReviewList;
	private List<BeanCurrentUserProfileLike> mLikeList;
	private List<BeanCurrentUserProfileListing> mListingList;
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;
	private ProgressDialog mDialog;
	private List<BeanCurrentUserProfileFollower> mFollowerList;
	private String mNoOfFollowersString = "";
	private String mTimeStamp;
	private String mTag = "";
	private String mPullMode = "";

	/**
	 * pulldown is "pulldown", "pullup" or "", and tag is "1" to "4" (reviews, likes, listings,
	 * followers) or blank; both must be non-null because later code calls methods on them.
	 */
	public AsynctaskForCurrentUserProfile(ActivityCurrentUserProfile currentUserProfile, String pulldown, String tag, List<BeanCurrentUserProfileReview> reviewList, List<BeanCurrentUserProfileLike> likeList, List<BeanCurrentUserProfileListing> listingList, List<BeanCurrentUserProfileFollower> followerList, String lastTimeStamp) {
		mActivity = currentUserProfile;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		prefsEditor = myPrefs.edit();
		mTag = tag;
		mReviewList = reviewList;
		mLikeList = likeList;
		mListingList = listingList;
		mFollowerList = followerList;
		mPullMode = pulldown;
		mTimeStamp = lastTimeStamp;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A blank tag means a full load rather than a pull-to-refresh, so only then is a blocking
		// progress dialog shown; pulls rely on the activity's own loader.
		if (mTag.trim().length()==0) {
			new ProgressDialog(mActivity);
			mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String responseString = getResponseFromService();
		String result = "";
		// The network call comes first and off the UI thread; a null reply maps to no_response,
		// while an empty one fails JSON parsing and maps to bad_response.
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				String successString = jsonObject.getString("Success");
				// The value is not used, but a missing Error key still throws and ends in
				// bad_response.
				jsonObject.getString("Error");
				// Message stays as the result, and so counts as an error, unless Success is
				// "true", in which case it is cleared to "".
				result = jsonObject.getString("Message");
				String data = jsonObject.getString("Result");
				if (successString.equalsIgnoreCase("true")) {
					// With "pulldown" only the tagged list starts empty; the other three remain
					// the caller's own list objects, and parsed items are appended to them
					// directly.
					if (mPullMode.equals("pulldown")) {
						if (mTag.equalsIgnoreCase("1")) {
							mReviewList = new ArrayList<BeanCurrentUserProfileReview>();
						} else if (mTag.equalsIgnoreCase("2")) {
							mLikeList = new ArrayList<BeanCurrentUserProfileLike>();
						} else if (mTag.equalsIgnoreCase("3")) {
							mListingList = new ArrayList<BeanCurrentUserProfileListing>();
						} else if (mTag.equalsIgnoreCase("4")) {
							mFollowerList = new ArrayList<BeanCurrentUserProfileFollower>();
						}
					} else if (mPullMode.equalsIgnoreCase("")) {
						mFollowerList = new ArrayList<BeanCurrentUserProfileFollower>();
						mLikeList = new ArrayList<BeanCurrentUserProfileLike>();
						mListingList = new ArrayList<BeanCurrentUserProfileListing>();
						mReviewList = new ArrayList<BeanCurrentUserProfileReview>();
					} else {
						// more of a list: added to a copy, which the adapter gets in onPostExecute
						mFollowerList = new ArrayList<BeanCurrentUserProfileFollower>(mFollowerList);
						mLikeList = new ArrayList<BeanCurrentUserProfileLike>(mLikeList);
						mListingList = new ArrayList<BeanCurrentUserProfileListing>(mListingList);
						mReviewList = new ArrayList<BeanCurrentUserProfileReview>(mReviewList);
					}
					// Result is itself a JSON string, so it is parsed a second time; any of the
					// four arrays missing makes the whole load fail as bad_response.
					JSONObject jsonObj = new JSONObject(data);
					mNoOfFollowersString = jsonObj.getString("NumberOfFollower");
					String followerResult = jsonObj.getString("FollowersList");
					JSONArray followerJsonArray = new JSONArray(followerResult);
					for (int i = 0; i < followerJsonArray.length(); i++) {
						BeanCurrentUserProfileFollower beanFollower = new BeanCurrentUserProfileFollower();
						JSONObject json = followerJsonArray.getJSONObject(i);
						parseFollowerResponse(beanFollower, json);
					}
					String reviewResult = jsonObj.getString("Reviewlist");
					JSONArray reviewJsonArray = new JSONArray(reviewResult);
					for (int i = 0; i < reviewJsonArray.length(); i++) {
						BeanCurrentUserProfileReview userProfileReview = new BeanCurrentUserProfileReview();
						JSONObject json = reviewJsonArray.getJSONObject(i);
						parseReviewResponse(userProfileReview, json);
					}
					String likeResult = jsonObj.getString("Likelist");
					JSONArray likeJsonArray = new JSONArray(likeResult);
					for (int i = 0; i < likeJsonArray.length(); i++) {
						BeanCurrentUserProfileLike beanUserProfileLike = new BeanCurrentUserProfileLike();
						JSONObject json = likeJsonArray.getJSONObject(i);
						parseLikeResponse(beanUserProfileLike, json);
					}
					String listingResult = jsonObj.getString("Listinglist");
					JSONArray listingJsonArray = new JSONArray(listingResult);
					for (int i = 0; i < listingJsonArray.length(); i++) {
						BeanCurrentUserProfileListing userProfileListing = new BeanCurrentUserProfileListing();
						JSONObject json = listingJsonArray.getJSONObject(i);
						parseListingResponse(userProfileListing, json);
					}
					// Clearing the message is the success signal checked in onPostExecute.
					result = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = mActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				e.printStackTrace();
				result = mActivity.getResources().getString(R.string.time_out);
			}
		} else {
			result = mActivity.getResources().getString(R.string.no_response);
		}
		return result;
	}

	/**
	 * Parses one listing object and adds it only after every field is read, so an item missing any
	 * key is skipped and the rest of the array is still parsed.
	 */
	private void parseListingResponse(BeanCurrentUserProfileListing userProfileListing, JSONObject json) {
		try {
			userProfileListing.setmPostId(json.getString("PostId"));
			userProfileListing.setmPostName(json.getString("PostName"));
			userProfileListing.setmPostImageUrl(json.getString("PostImage"));
			userProfileListing.setmPrice(json.getString("Price"));
			userProfileListing.setmLikeDate(json.getString("LikeDate"));
			userProfileListing.setmTimeStamp(json.getString("TimeStamp"));
			mListingList.add(userProfileListing);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseLikeResponse(BeanCurrentUserProfileLike beanUserProfileLike, JSONObject json) {
		try {
			beanUserProfileLike.setmPostId(json.getString("PostId"));
			beanUserProfileLike.setmPostName(json.getString("PostName"));
			beanUserProfileLike.setmPostImage(json.getString("PostImage"));
			beanUserProfileLike.setmPrice(json.getString("Price"));
			beanUserProfileLike.setmLikedate(json.getString("LikeDate"));
			beanUserProfileLike.setmTimeStamp(json.getString("TimeStamp"));
			mLikeList.add(beanUserProfileLike);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseReviewResponse(BeanCurrentUserProfileReview userProfileReview, JSONObject json) {
		try {
			userProfileReview.setmPostId(json.getString("PostId"));
			userProfileReview.setmReview(json.getString("Review"));
			userProfileReview.setmReviewDate(json.getString("ReviewDate"));
			userProfileReview.setmTimeStamp(json.getString("TimeStamp"));
			userProfileReview.setmPostImageUrl(json.getString("PostImage"));
			userProfileReview.setReviewId(json.getString("ReviewId"));
			mReviewList.add(userProfileReview);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Note that the follower's timestamp key is "Timestamp", unlike the "TimeStamp" key used by
	 * the other three item types.
	 */
	private void parseFollowerResponse(BeanCurrentUserProfileFollower beanFollower, JSONObject json) {
		try {
			beanFollower.setmUserName(json.getString("UserName"));
			beanFollower.setmProfilePic(json.getString("ProfilePic"));
			beanFollower.setmLocation(json.getString("Location"));
			beanFollower.setmIsMutual(json.getString("IsMutual"));
			beanFollower.setmFollowStatus(json.getString("FollowStatus"));
			beanFollower.setmUserId(json.getString("UserId"));
			beanFollower.setmFollowerTimeStamp(json.getString("Timestamp"));
			mFollowerList.add(beanFollower);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns "" if building or sending the request throws, which doInBackground then reports as
	 * bad_response.
	 */
	private String getResponseFromService() {
		String response = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UserID", myPrefs.getString("userid", ""));
			jsonObject.put("TimeStamp", mTimeStamp);
			// Maps the pull mode to the server's sort order: pulldown sends "UP", pullup sends
			// "DOWN", and an empty mode sends "". Any other mode sends no OrderBy at all.
			if (mPullMode.equals("pulldown")) {
				jsonObject.put("OrderBy", "UP");
			} else if (mPullMode.equals("pullup")) {
				jsonObject.put("OrderBy", "DOWN");
			} else if (mPullMode.equalsIgnoreCase("")) {
				jsonObject.put("OrderBy", "");
			}
			jsonObject.put("Tag", mTag);
			jsonObject.put("Language", myPrefs.getString("languageprefkey", ""));
			response = MellTooUtil.httpPostRequestToServer("GetFollowerListByUserId", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// On success the activity rebuilds its adapters from the returned lists; on failure only
		// the pull-to-refresh spinner is stopped and no message is shown.
		if (result.equalsIgnoreCase("")) {
			mActivity.setListsAndAdapter(mFollowerList, mLikeList, mReviewList, mListingList, mNoOfFollowersString, mTag, mPullMode);
		} else {
			mActivity.stopLoaderOfPullTo();
		}
	}
}
