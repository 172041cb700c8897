/*
 * Fetches a post by id for a given user through GetPostById and parses each entry of the Result
 * array into a BeanGetAllPosts with its like flag and review list. The constructor used decides
 * what happens next. A non-null mFrom means search or deep-link handling, and a
 * FragmentMellTooActivity receives the whole list. Otherwise the first post opens
 * ActivityReviewDetail when a review id is given, or ActivityBaseReviewPost when it is empty.
 * Posts reach those activities through their static fields, set before each start.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.ta.ak.melltoo.mobile.ksa.ActivityBaseReviewPost;
import com.ta.ak.melltoo.mobile.ksa.ActivityReviewDetail;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.bean.ReviewBean;
import com.ta.melltoo.fragment.FragmentMellTooActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskGetPostById extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private ProgressDialog mDialog;
    private String tag;
	private BeanGetAllPosts mAllPostsBean;
	/**
	 * mUserId is the signed-in user, used to detect likes, whereas UserId is the user sent in the
	 * request and may come from the caller.
	 */
	private String mUserId = "",UserId = "",PostId = "",reviewid="";
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled only by JsonDataParser, one bean per post entry that parsed without error.
     */
    List<BeanGetAllPosts> mAllPostsList ;
    String mFrom;
	private FragmentMellTooActivity mFragmentObject;

    /**
     * Used by search and deep linking; the request user comes from preferences, while tag,
     * reviewid and mFragmentObject stay unset.
     */
    public AsyncTaskGetPostById(Activity fragmentMellTooActivity, String PostId, String mFrom) {
        this.mActivity = fragmentMellTooActivity;
        myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        this.UserId = myPrefs.getString("userid", "");
        this.PostId = PostId;
        this.mFrom = mFrom;
        prefsEditor = myPrefs.edit();
        mAllPostsList = new ArrayList<>();
    }
    /**
     * Leaves mFrom and mFragmentObject null, so onPostExecute opens a review detail or review post
     * screen itself.
     */
    public AsyncTaskGetPostById(Activity activity, String userid, String getmPostId, String reviewid) {
    	 mActivity = activity;
         UserId = userid;
         PostId = getmPostId;
         myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
         prefsEditor = myPrefs.edit();
         mAllPostsList = new ArrayList<>();
         this.reviewid=reviewid;
    }

	/**
	 * Leaves reviewid as "", so the fragment receives an empty review id.
	 */
	public AsyncTaskGetPostById(FragmentMellTooActivity fragmentMellTooActivity, FragmentActivity activity,
								String UserId, String PostId, String tag) {
		this.mActivity = activity;
		this.mFragmentObject = fragmentMellTooActivity;
		this.UserId = UserId;
		this.PostId = PostId;
		this.tag = tag;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		prefsEditor = myPrefs.edit();
		mAllPostsList = new ArrayList<>();
	}

	public AsyncTaskGetPostById(FragmentMellTooActivity fragmentMellTooActivity, FragmentActivity activity,
								String UserId, String PostId, String tag, String reviewid) {
		this.mActivity = activity;
		this.mFragmentObject = fragmentMellTooActivity;
		this.UserId = UserId;
		this.PostId = PostId;
		this.tag = tag;
		this.reviewid=reviewid;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		prefsEditor = myPrefs.edit();
		mAllPostsList = new ArrayList<>();
	}

    @Override
    protected void onPreExecute() {
    	// A failure to show the dialog is printed and the fetch still runs; onPostExecute only
    	// dismisses a dialog that is showing.
    	try {
    		 mDialog = new ProgressDialog(mActivity);
    	        mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
    	        mDialog.setCancelable(true);
		} catch (Exception e) {
		 e.printStackTrace();
		}
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
		String mResponse = "";

		// Getting response from Web-Service
		String response = obtainResponseFromService();

		if (response != null) {


			try {
				// Read before parsing because JsonDataParser compares each like's UserID with it.
				mUserId = myPrefs.getString("userid", "");
				// Parse json object
				JSONObject jsonObject = new JSONObject(response);

				String successString = jsonObject.getString("Success");
				mResponse = jsonObject.getString("Message");

				if (successString.equalsIgnoreCase("true")) {


					String arrayString = jsonObject.getString("Result");

					JSONArray jsonArray = new JSONArray(arrayString);


					for (int i=0;i<jsonArray.length();i++){
					    // A new bean per entry; if any field of an entry is missing,
					    // JsonDataParser swallows the JSONException and that post is left out
					    // while later entries still parse.
					    mAllPostsBean = new BeanGetAllPosts();

						JSONObject resultJson = null;
                        resultJson = jsonArray.getJSONObject(i);
						// getting data from Json Array
						JsonDataParser(mAllPostsBean, resultJson);
                  
						
					}


					
					// Success is reported as "" even when the array is empty, so the routing below
					// checks the list size before reading the first post.
					mResponse = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();

				mResponse = mActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				e.printStackTrace();

				mResponse = mActivity.getResources().getString(R.string.time_out);
			}

		} else {
			mResponse = mActivity.getResources().getString(R.string.no_response);
		}
		return mResponse;
    }

	/**
	 * Copies every listed field as a string, so each key must be present; the bean is appended to
	 * mAllPostsList only after all fields, likes and reviews have parsed.
	 */
	private void JsonDataParser(BeanGetAllPosts allPostsBean,
			JSONObject resultJson) {
		try {
			allPostsBean.setmPostId(resultJson.getString("PostId"));
			allPostsBean.setmPostLocation(resultJson.getString("PostLocation"));
			allPostsBean.setmPostLatitude(resultJson.getString("PostLatitude"));
			allPostsBean.setmPostLongitude(resultJson.getString("PostLongitude"));
			allPostsBean.setmDescription(resultJson.getString("Description"));
			allPostsBean.setmSellerId(resultJson.getString("SellerId"));
			allPostsBean.setmUsername(resultJson.getString("Username"));
			allPostsBean.setmImgUrl(resultJson.getString("ImgUrl"));
			allPostsBean.setmProductName(resultJson.getString("ProductName"));
			allPostsBean.setmCategoryName(resultJson.getString("CategoryName"));
			allPostsBean.setmCategoryID(resultJson.getString("CategoryID"));
			allPostsBean.setmSubCategoryName(resultJson.getString("SubCategoryName"));
			allPostsBean.setmSubCategoryID(resultJson.getString("SubCategoryID"));
			allPostsBean.setmSecSubCateName(resultJson.getString("SecSubCateName"));
			allPostsBean.setmSecSubCateID(resultJson.getString("SecSubCateID"));
			allPostsBean.setmStatus(resultJson.getString("Status"));
			allPostsBean.setmFirstName(resultJson.getString("FirstName"));
			allPostsBean.setmLastName(resultJson.getString("LastName"));
			allPostsBean.setmListingPrice(resultJson.getString("ListingPrice"));
			allPostsBean.setMimageview1(resultJson.getString("imageview1"));
			allPostsBean.setMimageview2(resultJson.getString("imageview2"));
			allPostsBean.setMimageview3(resultJson.getString("imageview3"));
			allPostsBean.setMimageview4(resultJson.getString("imageview4"));
			allPostsBean.setMactiveimage(resultJson.getString("activeimage"));
			allPostsBean.setmVideo(resultJson.getString("Video"));
			allPostsBean.setmUserLikeOrNot(resultJson.getString("UserLikeOrNot"));
            allPostsBean.setmCreateDate(resultJson.getString("CreateDate"));
            allPostsBean.setmUpdateDate(resultJson.getString("UpdateDate"));
            allPostsBean.setmTotalLike(resultJson.getString("TotalLike"));
            allPostsBean.setmIsblock(resultJson.getString("Isblock"));
            allPostsBean.setmTotalComment(resultJson.getString("TotalComment"));
            allPostsBean.setmLikeString(resultJson.getString("LikeString"));
            allPostsBean.setmRecordNumber(resultJson.getString("RecordNumber"));
            allPostsBean.setmUserBlock(resultJson.getString("UserBlock"));
            allPostsBean.setChatCount(resultJson.getString("ChatCount"));
			allPostsBean.setBlockFromId(resultJson.getString("UserBlockFromId"));
			allPostsBean.setMakeModelText(resultJson.getString("DescriptionCategoryNames"));
            // Keeps the whole entry as JSON text alongside the separate fields.
            allPostsBean.setmJsonString(resultJson.toString());

            String likeJsonString = resultJson.getString("LikeUsers");

            JSONArray likeJsonArray = new JSONArray(likeJsonString);

			// The like flag is set to "true" when the signed-in user appears among LikeUsers;
			// otherwise this method leaves it untouched.
			for(int k=0;k<likeJsonArray.length();k++){

                JSONObject likeJsonObject = likeJsonArray.getJSONObject(k);
                String mLikeUserId = likeJsonObject.getString("UserID");

                if(mLikeUserId.equals(mUserId)){

                    allPostsBean.setmIsUserLike("true");
                }
            }
			//parsing review details
			List<ReviewBean> myReview = new ArrayList<>();
			String arrayString = resultJson.getString("Reviews");

			JSONArray ReviewjsonArray = new JSONArray(arrayString);
			// Reviews keep the server's order, and each must carry all eight keys read below.
			for (int j = 0; j < ReviewjsonArray.length(); j++){
				ReviewBean reviewBean = new ReviewBean();
				JSONObject reviewresultJson = ReviewjsonArray.getJSONObject(j);

				reviewBean.setReviewId(reviewresultJson.getString("ReviewId"));
				reviewBean.setUserId(reviewresultJson.getString("UserID"));
				reviewBean.setUserName(reviewresultJson.getString("Username"));
				reviewBean.setmImgUrl(reviewresultJson.getString("ImgUrl"));
				reviewBean.setmFirstName(reviewresultJson.getString("FirstName"));
				reviewBean.setmLastName(reviewresultJson.getString("LastName"));
				reviewBean.setReviewDate(reviewresultJson.getString("ReviewDate"));
				reviewBean.setReview(reviewresultJson.getString("Review"));

				myReview.add(reviewBean);
			}
			allPostsBean.setmReviewList(myReview);



            mAllPostsList.add(allPostsBean);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private String obtainResponseFromService() {

		String responseString = "";

		// The request carries the user id, post id and stored language; if building it throws, ""
		// is returned and parsing fails as bad_response.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserID", UserId);
			jsonObject.put("PostId", PostId);
			jsonObject.put("Language", myPrefs.getString("languageprefkey", ""));

			responseString = MellTooUtil.httpPostRequestToServer("GetPostById", jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseString;
	}

    @Override
    protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// mFrom is non-null only when the first constructor was given one; the other constructors
		// leave it null and take this branch.
		if(mFrom == null){

			if (result.equalsIgnoreCase("")) {


				if (mFragmentObject != null) {
					// The fragment gets the whole list together with the empty result, its tag and
					// the review id, and handles the display itself.
					mFragmentObject.setPostListViewAdapter(mAllPostsList, result, tag, reviewid);
				} else {

					if (mAllPostsList.size() > 0) {
						BeanGetAllPosts bean_list = mAllPostsList.get(0);
						// With a review id, the reviews are scanned for one whose id matches
						// ignoring case. If none matches, mReviewUserDetail ends as the last
						// review, or a blank ReviewBean for an empty list, and sReviewerId keeps
						// its previous value.
						if (reviewid.length() != 0){
							// The post is passed through this static field rather than the intent,
							// so it is assigned before the activity is started.
							ActivityReviewDetail.mAllPostsList = bean_list;
                
	                       String review;
							BeanGetAllPosts mPostsBean = bean_list;
							List<ReviewBean> reviewlist = mPostsBean.getmReviewList();
							ReviewBean mReviewUserDetail = new ReviewBean();
	             			for( int i = 0 ; i < reviewlist.size(); i++ ){
	             				 mReviewUserDetail= reviewlist.get(i);
		             			 review=mReviewUserDetail.getReviewId();
		             			if (review.equalsIgnoreCase(reviewid)){
		             			 ActivityReviewDetail.sReviewerId = mReviewUserDetail.getUserId();
		             			 break;
		             			}
		             		} 
	             			
							ActivityReviewDetail.mReviewUserDetail = mReviewUserDetail;
				     		Intent inuser=new Intent(mActivity,ActivityReviewDetail.class);
						    mActivity.startActivity(inuser);
                     	}
                     	else{
								ActivityBaseReviewPost.mAllPostsList = bean_list;
								Intent intent4 = new Intent(mActivity, ActivityBaseReviewPost.class);
								mActivity.startActivity(intent4);
							}
						}
					}

			}
		}else{
			// This tag is compared ignoring case, while the deep-link tag below must match
			// exactly.
			if(mFrom.equalsIgnoreCase("SEARCHMELLTOOACTIVITY")){
				if (mAllPostsList.size() > 0) {
					BeanGetAllPosts bean_list = mAllPostsList.get(0);
					ActivityBaseReviewPost.mAllPostsList = bean_list;
					Intent intent4 = new Intent(mActivity, ActivityBaseReviewPost.class);
					mActivity.startActivity(intent4);
				}
			}else if (mFrom.equals("fromdeeplinking")) {

				if (mAllPostsList.size() > 0) {
					BeanGetAllPosts bean_list = mAllPostsList.get(0);
					// Deep links update the current screen in place: mActivity must be an
					// ActivityBaseReviewPost for the cast, and setData runs after the static field
					// holds the new post.
					ActivityBaseReviewPost.mAllPostsList = bean_list;
					((ActivityBaseReviewPost) mActivity).setData();
				}
			}

		
		}
	}
}
