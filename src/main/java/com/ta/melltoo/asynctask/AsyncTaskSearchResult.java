/*
 * Runs a post search off the UI thread: it builds a request body from the caller's arguments,
 * saved preferences and static filter state, posts it, and parses each returned post into a
 * BeanGetAllPosts. doInBackground returns an empty string on success or a message to show, and
 * onPostExecute branches on that. An empty mLastTimeStamp marks the first page: a progress dialog
 * is shown and a new FragmentBrowse is opened with the results. A non-empty timestamp marks a
 * follow-up page, which is appended to the caller's list and handed to the existing browse
 * fragment. Only the first constructor sets mFrom, so the other two always take the filter
 * request.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.MellTooBaseSlidingActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.bean.ReviewBean;
import com.ta.melltoo.fragment.FragmentBrowse;
import com.ta.melltoo.fragment.FragmentFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to search posts, either from the top bar or with filters
 * 
 */

public class AsyncTaskSearchResult extends AsyncTask<Void, Void, String> {
	private Activity mActivity;
	private ProgressDialog mDialog;
	/**
	 * Every text field starts as "" and keeps it unless a constructor overwrites it, so the
	 * request builder and the isEmpty checks see "" rather than null for unset values.
	 */
	private String mMinPriceString = "", mMaxPriceString = "", mSearchString = "", categoryId = "",
			subCategoryId = "", secSubCategoryId = "", mUserId = "", mDistance = "", mFrom = "";
	private SharedPreferences mPrefs;
	/**
	 * Either the list passed in for paging, which new posts are appended to, or a list created in
	 * doInBackground on the first page.
	 */
	private List<BeanGetAllPosts> mAllPostsList;
	/**
	 * Holds the bean currently being filled; it is reassigned for each element of the result
	 * array.
	 */
	private BeanGetAllPosts mAllPostsBean;
	/**
	 * Empty on a first-page search; otherwise it is sent as the request's Timestamp, suppresses
	 * the dialog and routes results to the existing fragment.
	 */
	private String mLastTimeStamp = "";

	/**
	 * Top-bar search: a from value of "topbar" (any case) selects the GetAllPost request, while
	 * any other value falls through to the filter request. Price, category and distance fields
	 * stay "".
	 */
	public AsyncTaskSearchResult(Activity mBrowse, String searchString,String from) {
		this.mActivity = mBrowse;
		this.mSearchString = searchString;
		this.mFrom = from;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	/**
	 * First-page filter search: mFrom stays "", so the filter endpoint is used, and mLastTimeStamp
	 * stays "", so the dialog shows and a new browse fragment opens.
	 */
	public AsyncTaskSearchResult(Activity mBrowse, String mMinPriceString, String mMaxPriceString,
			String mSearchString, String mCategoryId, String mSubCategoryId, String mSecSubCategoryId, String mDistance) {
		this.mActivity = mBrowse;
		this.mMinPriceString = mMinPriceString;
		this.mMaxPriceString = mMaxPriceString;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		this.mSearchString = mSearchString;
		this.categoryId = mCategoryId;
		this.subCategoryId = mSubCategoryId;
		this.secSubCategoryId = mSecSubCategoryId;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		this.mDistance = mDistance;
	}

	/**
	 * Paging variant of the filter search: the given timestamp asks for the next page, and parsed
	 * posts are added to mPostsBeanList itself.
	 */
	public AsyncTaskSearchResult(Activity mBrowse, String mMinPriceString, String mMaxPriceString,
			String mSearchString, String mCategoryId, String mSubCategoryId, String mSecSubCategoryId, String mDistance,
			String lastTimeStampISO, List<BeanGetAllPosts> mPostsBeanList) {
		this.mActivity = mBrowse;
		this.mMinPriceString = mMinPriceString;
		this.mMaxPriceString = mMaxPriceString;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		this.mSearchString = mSearchString;
		this.categoryId = mCategoryId;
		this.subCategoryId = mSubCategoryId;
		this.secSubCategoryId = mSecSubCategoryId;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		this.mDistance = mDistance;
		this.mAllPostsList = mPostsBeanList;
		this.mLastTimeStamp = lastTimeStampISO;
	}

	@Override
	protected void onPreExecute() {
		// Only a first-page load shows a blocking dialog; paged loads run without one, and mDialog
		// stays null.
		if (mLastTimeStamp.isEmpty()) {
			mDialog = new ProgressDialog(mActivity);
			// The shown dialog is kept in mDialog so onPostExecute can dismiss it.
			mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
			super.onPreExecute();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// When building or sending the request throws, the response is "", which fails JSON
		// parsing below and yields bad_response rather than no_response.
		String response = getResponseFromService();
		String mString = "";
		if (response != null) {
			try {

				// Read before parsing so JsonDataParser can mark posts that this user has liked.
				mUserId = mPrefs.getString("userid", "");

				JSONObject mObject = new JSONObject(response);
				String success = mObject.getString("Success");
				// Message is kept as the text to show; on success it is cleared to "", which is
				// the success signal for onPostExecute.
				mString = mObject.getString("Message");

				// Compared case-insensitively, so "True" also counts. Otherwise the server's
				// Message is returned, for example "Post not found.", which onPostExecute handles
				// specially.
				if (success.equalsIgnoreCase("true")) {
					String result = mObject.getString("Result");
					// Created only when no list was passed in, so a paged search appends to the
					// caller's list instead of replacing it.
					if (mAllPostsList == null) {
						mAllPostsList = new ArrayList<BeanGetAllPosts>();
					}

					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						mAllPostsBean = new BeanGetAllPosts();
						JSONObject resultJson = jsonArray.getJSONObject(i);

						// JsonDataParser adds the bean to mAllPostsList itself. A post that fails
						// to parse is dropped and the loop carries on with the next one.
						JsonDataParser(mAllPostsBean, resultJson);
					}
					mString = "";
				}

			} catch (JSONException e) {
				// Malformed JSON, or a missing Success or Message key, replaces any Message
				// already read with the bad_response text.
				mString = mActivity.getResources().getString(R.string.bad_response);
				e.printStackTrace();
			} catch (Exception e) {
				// Any other exception, such as a runtime error while parsing, is reported with the
				// time_out text.
				mString = mActivity.getResources().getString(R.string.time_out);
				e.printStackTrace();
			}
		} else {
			mString = mActivity.getResources().getString(R.string.no_response);
		}
		return mString;
	}

	private void JsonDataParser(BeanGetAllPosts mAllPostsBean2, JSONObject resultJson) {
		try {

			mAllPostsBean2.setmPostId(resultJson.getString("PostId"));
			mAllPostsBean2.setmPostLocation(resultJson.getString("PostLocation"));
			mAllPostsBean2.setmPostLatitude(resultJson.getString("PostLatitude"));
			mAllPostsBean2.setmPostLongitude(resultJson.getString("PostLongitude"));
			mAllPostsBean2.setmDescription(resultJson.getString("Description"));
			mAllPostsBean2.setmSellerId(resultJson.getString("SellerId"));
			mAllPostsBean2.setmUsername(resultJson.getString("Username"));
			mAllPostsBean2.setmImgUrl(resultJson.getString("ImgUrl"));
			mAllPostsBean2.setmProductName(resultJson.getString("ProductName"));
			mAllPostsBean2.setmCategoryName(resultJson.getString("CategoryName"));
			mAllPostsBean2.setmCategoryID(resultJson.getString("CategoryID"));
			mAllPostsBean2.setmSubCategoryName(resultJson.getString("SubCategoryName"));
			mAllPostsBean2.setmSubCategoryID(resultJson.getString("SubCategoryID"));
			mAllPostsBean2.setmSecSubCateName(resultJson.getString("SecSubCateName"));
			mAllPostsBean2.setmSecSubCateID(resultJson.getString("SecSubCateID"));
			mAllPostsBean2.setmStatus(resultJson.getString("Status"));
			mAllPostsBean2.setmFirstName(resultJson.getString("FirstName"));
			mAllPostsBean2.setmLastName(resultJson.getString("LastName"));
			mAllPostsBean2.setmListingPrice(resultJson.getString("ListingPrice"));
			mAllPostsBean2.setMimageview1(resultJson.getString("imageview1"));
			mAllPostsBean2.setMimageview2(resultJson.getString("imageview2"));
			mAllPostsBean2.setMimageview3(resultJson.getString("imageview3"));
			mAllPostsBean2.setMimageview4(resultJson.getString("imageview4"));
			mAllPostsBean2.setMactiveimage(resultJson.getString("activeimage"));
			mAllPostsBean2.setmVideo(resultJson.getString("Video"));
			mAllPostsBean2.setmUserLikeOrNot(resultJson.getString("UserLikeOrNot"));
			mAllPostsBean2.setmCreateDate(resultJson.getString("CreateDate"));
			mAllPostsBean2.setmUpdateDate(resultJson.getString("UpdateDate"));
			mAllPostsBean2.setmTotalLike(resultJson.getString("TotalLike"));
			mAllPostsBean2.setmIsblock(resultJson.getString("Isblock"));
			mAllPostsBean2.setmTotalComment(resultJson.getString("TotalComment"));
			mAllPostsBean2.setmLikeString(resultJson.getString("LikeString"));
			mAllPostsBean2.setmTimeStam(resultJson.getString("Timestamp"));
			mAllPostsBean2.setmPostLimit(resultJson.getString("PostLimit"));
			mAllPostsBean2.setmRecordNumber(resultJson.getString("RecordNumber"));
			mAllPostsBean2.setmUserBlock(resultJson.getString("UserBlock"));
			mAllPostsBean2.setChatCount(resultJson.getString("ChatCount"));
			mAllPostsBean2.setBlockFromId(resultJson.getString("UserBlockFromId"));
			mAllPostsBean2.setMakeModelText(resultJson.getString("DescriptionCategoryNames"));

			// Keeps the whole raw post JSON on the bean alongside the parsed fields.
			mAllPostsBean2.setmJsonString(resultJson.toString());
			// --------------------------------------------------------
			// for likeUserId
			String likeJsonString = resultJson.getString("LikeUsers");
			// LikeUsers is parsed as an array of users. If any entry's UserID equals mUserId, the
			// post is marked liked; no match leaves the bean's own default.
			JSONArray likeJsonArray = new JSONArray(likeJsonString);
			for (int k = 0; k < likeJsonArray.length(); k++) {
				JSONObject object = likeJsonArray.getJSONObject(k);
				String mLikeUserId = object.getString("UserID");
				if (mLikeUserId.equals(mUserId)) {
					mAllPostsBean2.setmIsUserLike("true");
				}
			}

			// -----------------------------------------------------------------------
			// set review array
			List<ReviewBean> myReview = new ArrayList<ReviewBean>();
			// An empty Reviews array gives an empty list on the bean, not null.
			String arrayString = resultJson.getString("Reviews");
			JSONArray ReviewjsonArray = new JSONArray(arrayString);
			for (int j = 0; j < ReviewjsonArray.length(); j++) {
				ReviewBean mReviewBean = new ReviewBean();
				JSONObject reviewresultJson = ReviewjsonArray.getJSONObject(j);

				mReviewBean.setReviewId(reviewresultJson.getString("ReviewId"));
				mReviewBean.setUserId(reviewresultJson.getString("UserID"));
				mReviewBean.setUserName(reviewresultJson.getString("Username"));
				mReviewBean.setmImgUrl(reviewresultJson.getString("ImgUrl"));
				mReviewBean.setmFirstName(reviewresultJson.getString("FirstName"));
				mReviewBean.setmLastName(reviewresultJson.getString("LastName"));
				mReviewBean.setReviewDate(reviewresultJson.getString("ReviewDate"));
				mReviewBean.setReview(reviewresultJson.getString("Review"));

				myReview.add(mReviewBean);
			}
			mAllPostsBean2.setmReviewList(myReview);

			// Added last, so only fully parsed posts are listed.
			mAllPostsList.add(mAllPostsBean2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Make post request here
	private String getResponseFromService() {

		// Stays "" if anything below throws.
		String jsonResponseString = "";
		try {

			JSONObject stringJsonObject = new JSONObject();

			// The top-bar search takes its sub-categories from MellTooBaseSlidingActivity's static
			// fields and blanks every filter value.
			if (mFrom.equalsIgnoreCase("topbar")) {
				stringJsonObject.put("Latitude", mPrefs.getString("latitude", ""));
				stringJsonObject.put("Longitude", mPrefs.getString("longitude", ""));
				stringJsonObject.put("Timestamp", mLastTimeStamp);
				stringJsonObject.put("UserID", mPrefs.getString("userid", ""));
				stringJsonObject.put("SearchText", mSearchString);
				// CategoryId is sent as the fixed "10" in both branches.
				stringJsonObject.put("CategoryId", "10");
				stringJsonObject.put("SubCategoryId", MellTooBaseSlidingActivity.mSubCategoryId);
				stringJsonObject.put("SecSubCategoryId", MellTooBaseSlidingActivity.mSecSubCategoryId);
				stringJsonObject.put("MinPrice", "");
				stringJsonObject.put("Maxprice", "");
				stringJsonObject.put("OrderBy", "");
				stringJsonObject.put("Distance", "");
				stringJsonObject.put("MakeId", "");
				stringJsonObject.put("YearId", "");
				stringJsonObject.put("MileageId", "");
				stringJsonObject.put("TypeId", "");
				stringJsonObject.put("Numberofroomid", "");
				stringJsonObject.put("SizeId", "");
				stringJsonObject.put("ModelId", "");
				jsonResponseString = MellTooUtil.httpPostRequestToServer("GetAllPost", stringJsonObject);
			} else {
				// The filter search reads the selections stored statically on FragmentFilter, so
				// they must be set before execute. List selections are wrapped as JSON arrays, and
				// the language preference is added.
				stringJsonObject.put("Latitude", mPrefs.getString("latitude", ""));
				stringJsonObject.put("Longitude", mPrefs.getString("longitude", ""));
				stringJsonObject.put("Timestamp", mLastTimeStamp);
				stringJsonObject.put("UserID", mPrefs.getString("userid", ""));
				stringJsonObject.put("SearchText", mSearchString);
				stringJsonObject.put("CategoryId", "10");
				stringJsonObject.put("SubCategoryId", subCategoryId);
				stringJsonObject.put("SecSubCategoryId", secSubCategoryId);
				stringJsonObject.put("MinPrice", mMinPriceString);
				stringJsonObject.put("Maxprice", mMaxPriceString);
				stringJsonObject.put("OrderBy", "");
				stringJsonObject.put("Distance", mDistance);
				stringJsonObject.put("MakeId", new JSONArray(FragmentFilter.makeID));
				stringJsonObject.put("YearId", new JSONArray(FragmentFilter.yearListId));
				stringJsonObject.put("MileageId", new JSONArray(FragmentFilter.mileagelistId));
				stringJsonObject.put("TypeId", FragmentFilter.type_id);
				stringJsonObject.put("Numberofroomid", FragmentFilter.room_id);
				stringJsonObject.put("SizeId", FragmentFilter.size_id);
				stringJsonObject.put("ModelId", new JSONArray(FragmentFilter.modelListId));
				stringJsonObject.put("Language",mPrefs.getString("languageprefkey", ""));
				
				jsonResponseString = MellTooUtil.httpPostRequestToServer("GetAllPostBYfilterNew", stringJsonObject);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponseString;
	}

	@Override
	protected void onPostExecute(String result) {

		// mDialog is null on paged loads, hence the check.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// An empty result means the parse succeeded. doInBackground always returns a non-null
		// string, so this call is safe.
		if (result.equalsIgnoreCase("")) {
			if (mLastTimeStamp.isEmpty()) {
				// first page: open the browse fragment with the search results
				MellTooBrowseBaseActivity baseActivity=(MellTooBrowseBaseActivity)mActivity;
				FragmentBrowse frag=new FragmentBrowse();
				frag.fromFilter=true;
				frag.mPostsBeanList = mAllPostsList;
				baseActivity.switchContent(frag);
				baseActivity.switchFragmentBrowseFromSearch();
			} else {
				try {
					// Paged results go to the live browse fragment through its static getter with
					// the "pullup" mode. Any exception, such as no fragment being available, is
					// only logged.
					FragmentBrowse.getmFragmentBrowse().setList(mAllPostsList,result,"pullup");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(result.equalsIgnoreCase("Post not found.")){
			// The server's "Post not found." (any case) is swapped for a plain "No result found."
			// dialog.
			MellTooUtil.showMsgDialog(mActivity, mActivity.getResources().getString(R.string.app_name),"No result found.");
		}else {
			// Any other non-empty result, whether a server Message or one of the error strings, is
			// shown as is.
			MellTooUtil.showMsgDialog(mActivity, mActivity.getResources().getString(R.string.app_name), result);
		}
		super.onPostExecute(result);
	}
}
