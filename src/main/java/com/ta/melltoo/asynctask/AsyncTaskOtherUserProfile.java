/*
 * Loads another user's profile header, listings and reviews from the GetProfileListByUserId
 * service in the background and hands them to ActivityOtherUserProfile. The pull mode chooses the
 * request. An empty mode is a full first load, "pulldown" refreshes the tab chosen by the tag from
 * the newest entries, and "pullup" fetches the next page using the last time stamp. The activity's
 * own lists are passed in and are either replaced or appended to in doInBackground. onPostExecute
 * then hands them back to the activity on the UI thread when the result string is empty, which
 * marks success.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityOtherUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanCurrentUserProfileListing;
import com.ta.melltoo.bean.BeanCurrentUserProfileReview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskOtherUserProfile extends AsyncTask<Void, Void, String>{

	private ActivityOtherUserProfile mActivity;
	private SharedPreferences myPrefs;
	private ProgressDialog mDialog;
	/**
	 * Empty for the first full load, otherwise "pulldown" or "pullup"; it chooses both the request
	 * fields and which lists are reset.
	 */
	private String pullMode ="";
	/**
	 * Tab selector sent to the server and used on pulldown: "1" resets the listing list and "2"
	 * resets the review list.
	 */
	private String mTag="";
	/**
	 * Time stamp of the last loaded item, sent only in "pullup" mode to fetch the next page.
	 */
	private String mLastTimeStamp;
		
	/**
	 * These start as the activity's lists; parsed items are appended to them, and doInBackground
	 * swaps in fresh lists when the mode calls for a reset.
	 */
	List<BeanCurrentUserProfileListing> mOtherUserListingList;
	List<BeanCurrentUserProfileReview> mOtherUserReviewList;
	String mUserName="";
	String mUserLocation="";
	String mIsFollow="";
	String mNoOfFollowers="";
	String mProfilePic="";
	String mOtherUserId="";
	
	
	public AsyncTaskOtherUserProfile(ActivityOtherUserProfile activity,String otherUserId, String pulldown, String tag,List<BeanCurrentUserProfileListing> otherUserListingList,List<BeanCurrentUserProfileReview> otherUserReviewList,String lasttimestamp) {

		mActivity=activity;
		myPrefs=PreferenceManager.getDefaultSharedPreferences(mActivity);
		mOtherUserId=otherUserId;
		pullMode=pulldown;
		mTag=tag;
		mOtherUserListingList=otherUserListingList;
		mOtherUserReviewList=otherUserReviewList;
		mLastTimeStamp=lasttimestamp;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		new ProgressDialog(mActivity);
		// The progress dialog is only shown on the initial load, not on pull refresh
		if (pullMode.length()==0) {

			mDialog = ProgressDialog.show(mActivity,"",mActivity.getResources()
					.getString(R.string.progress_msg));
			
			
			// Cancelable, so the back key can dismiss the dialog while the task itself keeps
			// running.
			mDialog.setCancelable(true);
		}

	}

	@Override
	protected String doInBackground(Void... arg0) {

		String returnMessage = "";
		// If the request throws, getResponseFromWebService returns an empty string, which
		// JSONObject rejects, so the JSONException branch reports bad_response; only a null reply
		// reaches no_response.
		String responseString = getResponseFromWebService();

		if (responseString != null) {
			try {

				JSONObject jObject = new JSONObject(responseString);
				String successResult = jObject.getString("Success");
				// The value is unused, but a missing "Error" key throws and turns the reply into
				// bad_response.
				jObject.getString("Error");
				// When Success is not "true", this server message becomes the result, so
				// onPostExecute takes the error path unless the message is empty.
				returnMessage = jObject.getString("Message");
				String resultString = jObject.getString("Result");

				if (successResult.equalsIgnoreCase("true")) {
					JSONObject mResultJsonObject=new JSONObject(resultString);
					mUserName=mResultJsonObject.getString("UserName");
					mUserLocation=mResultJsonObject.getString("Location");
					mProfilePic=mResultJsonObject.getString("ProfilePic");
					mIsFollow=mResultJsonObject.getString("IsFollowing");
					mNoOfFollowers=mResultJsonObject.getString("NumberOfFollower");


					// On pullup both lists are kept, so new items are appended after the loaded
					// ones; pulldown clears only the current tab's list, and the first load clears
					// both.
					if (pullMode.equals("pulldown")) {

						if (mTag.equalsIgnoreCase("1")) {
							mOtherUserListingList=new ArrayList<BeanCurrentUserProfileListing>();
						} else if (mTag.equalsIgnoreCase("2")) {
							mOtherUserReviewList=new ArrayList<BeanCurrentUserProfileReview>();
						}
					} else if (pullMode.equalsIgnoreCase("")){
						mOtherUserListingList=new ArrayList<BeanCurrentUserProfileListing>();
						mOtherUserReviewList=new ArrayList<BeanCurrentUserProfileReview>();
					}

					// Both arrays are parsed on every call, whatever the tag, and appended to
					// whichever list objects are current at this point.
					String listResultString=mResultJsonObject.getString("Listinglist");
					JSONArray listingArray=new JSONArray(listResultString);


					for(int i=0; i<listingArray.length();i++){

						JSONObject listingObject=listingArray.getJSONObject(i);
						BeanCurrentUserProfileListing mListingBean=new BeanCurrentUserProfileListing();
						parseLisitngResponse(listingObject, mListingBean);

					}

					String reviewResultString=mResultJsonObject.getString("Reviewlist");
					JSONArray reviewArray=new JSONArray(reviewResultString);

					for(int i=0; i<reviewArray.length();i++){

						JSONObject reviewObject=reviewArray.getJSONObject(i);
						BeanCurrentUserProfileReview mReviewBean=new BeanCurrentUserProfileReview();
						parseReviewResponse(reviewObject, mReviewBean);
					}
					// An empty string signals success to onPostExecute.
					returnMessage="";



				} 
			} catch (JSONException e) {
				e.printStackTrace();
				returnMessage = mActivity.getResources().getString(
						R.string.bad_response);
			}catch (Exception e) {
				e.printStackTrace();
				returnMessage = mActivity.getResources().getString(
						R.string.time_out);
			}
		} else {
			returnMessage = mActivity.getResources().getString(
					R.string.no_response);
		}

		return returnMessage;
	}
	/**
	 * Copies one review's fields into the bean and appends it; an entry missing any key is
	 * skipped, because the add comes after all the getString calls.
	 */
	private void parseReviewResponse(JSONObject reviewObject,
			BeanCurrentUserProfileReview mReviewBean) {
		try {
			
			mReviewBean.setmPostId(reviewObject.getString("PostId"));
			mReviewBean.setmReview(reviewObject.getString("Review"));
			mReviewBean.setmReviewDate(reviewObject.getString("ReviewDate"));
			mReviewBean.setmTimeStamp(reviewObject.getString("TimeStamp"));
			mReviewBean.setmPostImageUrl(reviewObject.getString("PostImage"));
			mReviewBean.setReviewId(reviewObject.getString("ReviewId"));
			mOtherUserReviewList.add(mReviewBean);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same pattern for listings: a missing key skips only that entry, and the rest of the array
	 * still loads.
	 */
	private void parseLisitngResponse(JSONObject listingObject,
			BeanCurrentUserProfileListing beanObject) {
		
		try {
			
			beanObject.setmPostId(listingObject.getString("PostId"));
			beanObject.setmPostName(listingObject.getString("PostName"));
			beanObject.setmPostImageUrl(listingObject.getString("PostImage"));
			beanObject.setmPrice(listingObject.getString("Price"));
			beanObject.setmLikeDate(listingObject.getString("LikeDate"));
			beanObject.setmTimeStamp(listingObject.getString("TimeStamp"));
			
			mOtherUserListingList.add(beanObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private String getResponseFromWebService() {

		String jsonResponseString = "";

		try {
			JSONObject stringJsonObject = new JSONObject();

			// For example, pulldown with tag "2" sends an empty Timestamp and OrderBy "UP", while
			// pullup with tag "2" sends the saved time stamp and "DOWN"; the first load leaves
			// Timestamp, OrderBy and Tag empty.
			if (pullMode.equals("pulldown")) {
				// The logged-in user's id comes from shared preferences and defaults to an empty
				// string.
				stringJsonObject.put("LoginUserID",myPrefs.getString("userid", ""));
				stringJsonObject.put("UserID", mOtherUserId);
				stringJsonObject.put("Timestamp", "");
				stringJsonObject.put("OrderBy","UP");
				stringJsonObject.put("Tag",mTag);
			} else if (pullMode.equals("pullup")) {
				stringJsonObject.put("LoginUserID",myPrefs.getString("userid", ""));
				stringJsonObject.put("UserID", mOtherUserId);
				stringJsonObject.put("Timestamp", mLastTimeStamp);
				stringJsonObject.put("OrderBy", "DOWN");
				stringJsonObject.put("Tag",mTag);

			} else {
				stringJsonObject.put("LoginUserID",myPrefs.getString("userid", ""));
				stringJsonObject.put("UserID", mOtherUserId);
				stringJsonObject.put("Timestamp", "");
				stringJsonObject.put("OrderBy", "");
				stringJsonObject.put("Tag", "");
			}
			stringJsonObject.put("Language", myPrefs.getString("languageprefkey", ""));

			jsonResponseString = MellTooUtil.httpPostRequestToServer("GetProfileListByUserId", stringJsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResponseString;

	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// mDialog is null on pull refreshes, because no dialog was shown for them.
		if (mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}

		if(result.equalsIgnoreCase("")) {

			mActivity.setDataFromService(mOtherUserListingList, mOtherUserReviewList, mIsFollow, mNoOfFollowers, mProfilePic,mUserLocation,mUserName,pullMode,mTag);

			
		} else {

			// On any error the lists are not delivered; the activity is only told to stop its
			// pull-to-refresh loading.
			mActivity.finishLoadingOfPullTo();
		
		}


	}


}
