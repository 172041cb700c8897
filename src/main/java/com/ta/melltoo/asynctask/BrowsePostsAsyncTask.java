/*
 * Fetches one page of marketplace posts from the server in the background and hands it to the
 * FragmentBrowse singleton. onPreExecute shows a cancellable progress dialog except for pull
 * refreshes. doInBackground builds and posts the request through obtainResponseFromService and
 * passes each result entry to JsonDataParser, which appends a filled BeanGetAllPosts to
 * mAllPostsList. onPostExecute dismisses the dialog and uses the returned string to choose the UI
 * path: an empty string means success, and any other text is an error message. The request and
 * parser read user id, location and language from default shared preferences, plus static category
 * ids held by MellTooBaseSlidingActivity and FragmentRightSideMenu.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ta.ak.melltoo.mobile.ksa.MellTooBaseSlidingActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.bean.ReviewBean;
import com.ta.melltoo.fragment.FragmentBrowse;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowsePostsAsyncTask extends AsyncTask<Void, Void, String> {

	private Activity mActivity;
	private SharedPreferences myPrefs;
	private ProgressDialog mDialog;
	/**
	 * Holds the parsed posts, either as a fresh list or as the caller's list. Entries are appended
	 * on the background thread and the same list is handed to FragmentBrowse afterwards.
	 */
	private List<BeanGetAllPosts> mAllPostsList;
	/**
	 * mFrom selects the mode ("pullup", "pulldown", "category" or ""), and none of these strings
	 * may be null because equals is called on them. mUserId is filled in doInBackground before
	 * parsing. An empty TimeStam leaves Timestamp out of the request.
	 */
	private String mUserId = "", mName = "", mFrom = "", TimeStam = "";
	/**
	 * Reassigned for each array entry, so it only ever refers to the post most recently parsed.
	 */
	private BeanGetAllPosts mAllPostsBean;

	/**
	 * Constructor to initialize Activity, object from http response and Name to
	 * checked expected Request or Response
	 */
	public BrowsePostsAsyncTask(Activity activity, String name,
			String from,String timeStam) {
		mActivity = activity;
		mName = name;
		TimeStam=timeStam;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mAllPostsList = new ArrayList<BeanGetAllPosts>();
		mFrom = from;

	}
	/**
	 * Appends new posts onto allList rather than a new list, so the caller's existing entries stay
	 * ahead of the new ones.
	 */
	public BrowsePostsAsyncTask(Activity activity, String name,
			String from,String timeStam,List<BeanGetAllPosts> allList) {
		mActivity = activity;
		mName = name;
		TimeStam=timeStam;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mAllPostsList = allList;
		mFrom = from;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Create new object of a ProgressDialog and title .
		if (!mFrom.equals("pullup") && !mFrom.equals("pulldown")) {
			mDialog = new ProgressDialog(mActivity);
			// show() creates and displays its own dialog, and that instance is the one stored and
			// later dismissed.
			mDialog = ProgressDialog.show(mActivity, "",
					mActivity.getResources().getString(R.string.progress_msg));
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the task means AsyncTask will not call onPostExecute, so no list
					// or error is delivered to the fragment.
					cancel(true);

				}
			});
		}

	}

	@Override
	/* Execute Request to service */
	protected String doInBackground(Void... params) {

		String mMessage = "",
				mResponseServer = obtainResponseFromService();
		// If the request body cannot be built, the response is "" rather than null; new
		// JSONObject("") then throws JSONException and the bad_response message is returned.
		if (mResponseServer != null) {
			try {
				// Read before the loop because JsonDataParser compares every liker's UserID with
				// this value.
				mUserId = myPrefs.getString("userid", "");

				JSONObject jsonObject = new JSONObject(mResponseServer);
				String successString = jsonObject.getString("Success");
				mMessage = jsonObject.getString("Message");
				// Any Success value other than a case-insensitive "true" returns the server's
				// Message, which onPostExecute treats as failure.
				if (successString.equalsIgnoreCase("true")) {

					String arrayString = jsonObject.getString("Result");

					JSONArray jsonArray = new JSONArray(arrayString);
					for (int i = 0; i < jsonArray.length(); i++) {
						mAllPostsBean = new BeanGetAllPosts();

						JSONObject resultJson = jsonArray.getJSONObject(i);

						// A malformed entry is dropped inside JsonDataParser without stopping the
						// loop, so the remaining posts are still collected.
						JsonDataParser(mAllPostsBean, resultJson);
					}
				} else {

					return mMessage;
				}

				// An empty string signals success even when Result is an empty array;
				// onPostExecute then delivers the list unchanged.
				return "";
			} catch (JSONException e) {
				e.printStackTrace();
				mMessage = mActivity.getResources().getString(
						R.string.bad_response);
			} catch (Exception e) {
				e.printStackTrace();
				mMessage = mActivity.getResources().getString(
						R.string.time_out);
			}
		} else {
			mMessage = mActivity.getResources().getString(
					R.string.no_response);
		}
		return mMessage;
	}

	/**
	 * Every key is read with getString, so one missing key throws JSONException. The half-filled
	 * bean is then discarded because the add at the end is never reached.
	 */
	private void JsonDataParser(BeanGetAllPosts allPostsBean,
			JSONObject resultJson) {
		try {

			allPostsBean.setmPostId(resultJson.getString("PostId"));
			allPostsBean.setmPostLocation(resultJson.getString("PostLocation"));
			allPostsBean.setmPostLatitude(resultJson.getString("PostLatitude"));
			allPostsBean
					.setmPostLongitude(resultJson.getString("PostLongitude"));
			allPostsBean.setmDescription(resultJson.getString("Description"));
			allPostsBean.setmSellerId(resultJson.getString("SellerId"));
			allPostsBean.setmUsername(resultJson.getString("Username"));
			allPostsBean.setmImgUrl(resultJson.getString("ImgUrl"));
			allPostsBean.setmProductName(resultJson.getString("ProductName"));
			allPostsBean.setmCategoryName(resultJson.getString("CategoryName"));
			allPostsBean.setmCategoryID(resultJson.getString("CategoryID"));
			allPostsBean.setmSubCategoryName(resultJson
					.getString("SubCategoryName"));
			allPostsBean.setmSubCategoryID(resultJson
					.getString("SubCategoryID"));
			allPostsBean
					.setmSecSubCateName(resultJson.getString("SecSubCateName"));
			allPostsBean.setmSecSubCateID(resultJson.getString("SecSubCateID"));
			allPostsBean.setmStatus(resultJson.getString("Status"));
			allPostsBean.setmFirstName(resultJson.getString("FirstName"));
			allPostsBean.setmLastName(resultJson.getString("LastName"));
			allPostsBean.setmListingPrice(resultJson.getString("ListingPrice"));
			allPostsBean.setMimageview1(resultJson.getString("imageview1"));
			allPostsBean.setMimageview2(resultJson.getString("imageview2"));
			allPostsBean.setMimageview3(resultJson.getString("imageview3"));
			allPostsBean.setMimageview4(resultJson.getString("imageview4"));
			String mActiveImageNumber = resultJson.getString("activeimage");

			// The video check only runs when slot 4 is non-empty. For example, activeimage "2"
			// with a blank imageview2 marks the active image as a video, and activeimage "4" never
			// does.
			if(!allPostsBean.getMimageview4().equalsIgnoreCase(null)&&!allPostsBean.getMimageview4().equalsIgnoreCase("")){
				if(mActiveImageNumber.equalsIgnoreCase("1")){
					if (allPostsBean.getMimageview1().trim().length() == 0) {
						allPostsBean.setIsActiveImageIsVideo(true);

					}
						
				}
				else if (mActiveImageNumber.equalsIgnoreCase("2")) {
					if (allPostsBean.getMimageview2().trim().length() == 0) {
						allPostsBean.setIsActiveImageIsVideo(true);

					}
				}else if (mActiveImageNumber.equalsIgnoreCase("3")) {
					if (allPostsBean.getMimageview3().trim().length() == 0) {
						allPostsBean.setIsActiveImageIsVideo(true);

					}
				}
			}
			
			Log.e("active number:"+mActiveImageNumber, allPostsBean
					.getIsActiveImageIsVideo()?"isvideo":"img");
			allPostsBean
					.setSmallThumbImage1(resultJson.getString("thumbimageview1"));
			allPostsBean
					.setSmallThumbImage2(resultJson.getString("thumbimageview2"));
			allPostsBean
					.setSmallThumbImage3(resultJson.getString("thumbimageview3"));
			allPostsBean
					.setSmallThumbImage4(resultJson.getString("thumbimageview4"));
			allPostsBean.setMactiveimage(resultJson.getString("activeimage"));
			allPostsBean.setmVideo(resultJson.getString("Video"));
			allPostsBean.setmUserLikeOrNot(resultJson
					.getString("UserLikeOrNot"));
			allPostsBean.setmCreateDate(resultJson.getString("CreateDate"));
			allPostsBean.setmUpdateDate(resultJson.getString("UpdateDate"));
			allPostsBean.setmTotalLike(resultJson.getString("TotalLike"));
			allPostsBean.setmIsblock(resultJson.getString("Isblock"));
			allPostsBean
					.setmTotalComment(resultJson.getString("TotalComment"));
			allPostsBean.setmLikeString(resultJson.getString("LikeString"));
			allPostsBean.setmTimeStam(resultJson.getString("Timestamp"));
			allPostsBean.setmPostLimit(resultJson.getString("PostLimit"));
			allPostsBean.setmRecordNumber(resultJson.getString("RecordNumber"));
			allPostsBean.setmUserBlock(resultJson.getString("UserBlock"));
			allPostsBean.setChatCount(resultJson.getString("ChatCount"));
			allPostsBean.setBlockFromId(resultJson.getString("UserBlockFromId"));
			allPostsBean.setMakeModelText(resultJson.getString("DescriptionCategoryNames"));
			allPostsBean.setmCurrency(resultJson.getString("CurrencySymbol"));
			allPostsBean.setmCurrencyId(resultJson.getString("CurrencyId"));
			allPostsBean.setmCurrencyName(resultJson.getString("CurrencyName"));
			// Keeps the whole raw entry so that fields not copied into the bean remain available.
			allPostsBean.setmJsonString(resultJson.toString());
			String likeJsonString = resultJson.getString("LikeUsers");

			// Mark the post as liked if the current user is among the likers
			JSONArray likeJsonArray = new JSONArray(likeJsonString);

			// This only ever sets "true"; when no liker matches, the bean keeps whatever default
			// it has. Duplicate matches simply set the same value again.
			for (int k = 0; k < likeJsonArray.length(); k++) {
				String mLikeUserId = likeJsonArray.getJSONObject(k)
						.getString("UserID");
				if (mLikeUserId.equals(mUserId))
					allPostsBean.setmIsUserLike("true");

			}

			// An empty Reviews array yields an empty list rather than null.
			List<ReviewBean> myReview = new ArrayList<ReviewBean>();
			String 	arrayString = resultJson.getString("Reviews");

			JSONArray ReviewjsonArray = new JSONArray(arrayString);
			for (int j = 0; j < ReviewjsonArray.length(); j++) {
				ReviewBean reviewBean = new ReviewBean();
				JSONObject reviewresultJson = ReviewjsonArray
						.getJSONObject(j);
				reviewBean.setReviewId(reviewresultJson
						.getString("ReviewId"));
				reviewBean.setUserId(reviewresultJson.getString("UserID"));
				reviewBean.setUserName(reviewresultJson
						.getString("Username"));
				reviewBean.setmImgUrl(reviewresultJson.getString("ImgUrl"));
				reviewBean.setmFirstName(reviewresultJson
						.getString("FirstName"));
				reviewBean.setmLastName(reviewresultJson
						.getString("LastName"));
				reviewBean.setReviewDate(reviewresultJson
						.getString("ReviewDate"));
				reviewBean.setReview(reviewresultJson.getString("Review"));

				myReview.add(reviewBean);
			}
			allPostsBean.setmReviewList(myReview);
			// Reached only after every field and review has parsed, so the list never holds
			// partial posts.
			mAllPostsList.add(allPostsBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Prepare json Object for Request Inputs and send Request to Http Service
	 */
	private String obtainResponseFromService() {
		// Returned unchanged as "" if any put throws, and doInBackground turns that into
		// bad_response.
		String responseString = "";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserID", myPrefs.getString("userid", ""));
			// Omitting Timestamp when it is empty lets the first load differ from paging requests
			// that carry one.
			if(!TimeStam.equalsIgnoreCase("")){
				jsonObject.put("Timestamp",TimeStam);
			}
	
			// The filter fields are always sent as "NO" or blank, so this request is always
			// unfiltered.
			jsonObject.put("isfilter", "NO");
			jsonObject.put("Latitude", myPrefs.getString("latitude", ""));
			jsonObject.put("Longitude", myPrefs.getString("longitude", ""));
			jsonObject.put("Photo", "NO");
			jsonObject.put("distance", "");
			jsonObject.put("priceFrom", "");
			jsonObject.put("priceTo", "");
			jsonObject.put("Make", "");
			jsonObject.put("Mileage", "");
			jsonObject.put("Year", "");
			jsonObject.put("Model", "");
			jsonObject.put("SearchText", "");
			
			// pullup sends OrderBy DOWN and pulldown sends UP, while any other mode sends an empty
			// OrderBy. CategoryId is "10" in every branch, and only the sub-category source
			// varies.
			if (mFrom.equalsIgnoreCase("pullup")) {
				jsonObject.put("OrderBy", "DOWN");
				// With no category chosen in the right-side menu, the sub-category ids come from
				// the sliding activity instead of the menu.
				if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("")) {
					jsonObject.put("CategoryId", "10");
					jsonObject.put("SubCategoryId",
							MellTooBaseSlidingActivity.mSubCategoryId);
					jsonObject.put("SecSubCategoryId",
							MellTooBaseSlidingActivity.mSecSubCategoryId);
				} else {
					jsonObject.put("CategoryId", "10");
					jsonObject.put("SubCategoryId",
							FragmentRightSideMenu.mSubCategoryId);
					jsonObject.put("SecSubCategoryId",
							FragmentRightSideMenu.mSecSubCategoryId);
				}

			} else if (mFrom.equalsIgnoreCase("pulldown")) {

				jsonObject.put("OrderBy", "UP");
				jsonObject.put("CategoryId", "10");
				jsonObject.put("SubCategoryId", MellTooBaseSlidingActivity.mSubCategoryId);
				jsonObject.put("SecSubCategoryId", MellTooBaseSlidingActivity.mSecSubCategoryId);
			}else{

				jsonObject.put("OrderBy", "");
				jsonObject.put("CategoryId", "10");
				jsonObject.put("SubCategoryId", MellTooBaseSlidingActivity.mSubCategoryId);
				jsonObject.put("SecSubCategoryId", MellTooBaseSlidingActivity.mSecSubCategoryId);
			
			}

			jsonObject.put("Locationcountry", "Saudi Arabia");

			jsonObject.put("datetime", "");
			jsonObject.put("Language",
					myPrefs.getString("languageprefkey", ""));

			// The reply may be null, which doInBackground reports with the no_response message.
			responseString = MellTooUtil.httpPostRequestToServer(
					"GetAllPostForcloneapplication", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseString;

	}

	@Override
	/* Display the response according to requested response */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// doInBackground never returns null, so the equalsIgnoreCase call here cannot throw on a
		// missing result.
		if (result.equalsIgnoreCase("")) {
			// Any non-empty mode, including "category", goes to setList together with that mode.
			// An empty mode only refreshes the adapter when mName is "FragmentBrowse".
			if (!mFrom.equalsIgnoreCase("")) {

				try {
					FragmentBrowse.getmFragmentBrowse().setList(mAllPostsList, result,mFrom);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (mName.equalsIgnoreCase("FragmentBrowse")) {
					try {
						FragmentBrowse.getmFragmentBrowse().setListViewAdapter(mAllPostsList, result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// The loader is stopped for every failure. The toast and the empty state appear only
			// for "category" or "", so failed pull refreshes pass without a message.
			FragmentBrowse.getmFragmentBrowse().stopLoader();
			
			try {
				if (mFrom.equalsIgnoreCase("category")) {
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.no_result_found), Toast.LENGTH_SHORT)
							.show();
					FragmentBrowse.getmFragmentBrowse().noDataFound();
				}
				if (mFrom.equalsIgnoreCase("")) {
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.no_result_found), Toast.LENGTH_SHORT)
							.show();
					FragmentBrowse.getmFragmentBrowse().noDataFound();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
