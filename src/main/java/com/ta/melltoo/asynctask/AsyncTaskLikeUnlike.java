package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseReviewPost;
import com.ta.ak.melltoo.mobile.ksa.ActivityReviewDetail;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterMainScreenBrowse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link AsyncTask} is used to like/unlike feeds.
 */
public class AsyncTaskLikeUnlike extends AsyncTask<Void, Void, String> {
// Member variable declaration
	private Context mContext;
	private ProgressDialog mDialog;
	/**
	 * Every constructor with arguments overwrites mIsLike. Only the no-argument constructor keeps
	 * the empty default and leaves mPostId null.
	 */
	private String mPostId, mIsLike = "";
	private SharedPreferences myPrefs;
	private TextView textView;
	private AdapterMainScreenBrowse mAdapterObject;
	private LinearLayout linearLayout;
	private ImageView imageVIew;
	private int mPosition;
	private ActivityBaseReviewPost mActivity;
	private ActivityReviewDetail mDetailObject;
	// Constructor to initialize mContext and post.
	public AsyncTaskLikeUnlike(Context context, AdapterMainScreenBrowse adapterObject, String postId,TextView likeCountTextView,LinearLayout mLinearLayout,ImageView mHeartIcon,int position,		String isLike) 
	{
		mContext = context;
		textView =likeCountTextView;
		mAdapterObject = adapterObject;
		mPostId = postId;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		linearLayout = mLinearLayout;
		imageVIew = mHeartIcon;
		mPosition = position;
		mIsLike = isLike;
		//To track user activity on click of like button
		logEventFlurry();

	}
	public AsyncTaskLikeUnlike(ActivityReviewDetail activity, Context context, String postId,String isUserLike) {
		mContext=context;
		mDetailObject = activity;
		mPostId = postId;
		myPrefs=PreferenceManager.getDefaultSharedPreferences(mContext);
		mIsLike=isUserLike;
		//To track user activity on click of like button
		logEventFlurry();
	}

	public AsyncTaskLikeUnlike(Context context,  ActivityBaseReviewPost activityBaseReviewPost,	String postId, String isLike) {
		mActivity = activityBaseReviewPost;		
		mPostId = postId;
		mContext = context;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);	
		mIsLike = isLike;	
		//To track user activity on click of like button
		logEventFlurry();
	}
	/**
	 * Leaves every field at its default and logs no Flurry event.
	 */
	public AsyncTaskLikeUnlike() {
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	@Override
	protected String doInBackground(Void... params) {
		// An empty result means success. Any other value is an error message for display.
		String result = "";
		// Here we are getting the response from the server.
		String responseString = getResponseFromWebService();
		// A failed request returns an empty string rather than null, which ends in the
		// bad_response message.
		if (responseString != null) {
			try {
				JSONObject json = new JSONObject(responseString);
				// get status of request
				String responseStatus = json.getString("Success");
				String errorStatus = json.getString("Error");
				String msg = json.getString("Message");
				// Result must be present. Without it the response counts as bad even when Success
				// is true.
				String resultObject = json.getString("Result");
				// if status is true then do further process
				if (responseStatus.equalsIgnoreCase("true")) {
					result = "";
				} else {
					result = msg;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = mContext.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				e.printStackTrace();
				result = mContext.getResources().getString(R.string.time_out);
			}
		}else{
			result=mContext.getResources().getString(R.string.no_response);
		}	
		return result;
	}
	/**
	 * This method is used to track flurry event on click of like button
	 */
	private void logEventFlurry(){
		// The Flurry call runs on its own thread so the constructor, running on the caller's
		// thread, does not wait on it.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				FlurryAgent.logEvent("Like Button Clicked");
			}
		};
		Thread th =new Thread(runnable);
		th.start();
	}
	/**
	 * This method is used to send a like/unlike request to the server
	 * 
	 * @return response string.
	 */
	private String getResponseFromWebService() {
		// Initializing response string.
		String result = "";

		try {
			// Creating json object for web service call and response parsing.
			JSONObject jobj = new JSONObject();
			jobj.put("UserID", myPrefs.getString("userid", ""));
			jobj.put("PostId", mPostId);
			// "true", in any case, sends an empty Like value. Any other mIsLike sends "0".
			if (mIsLike.equalsIgnoreCase("true")) {
				jobj.put("Like", "");
			} else {
				jobj.put("Like", "0");
			}
			jobj.put("Language", myPrefs.getString("languageprefkey", ""));
			// Here we are sending json request on webservice.
			result = MellTooUtil.httpPostRequestToServer("LikeUnlikeFeed", jobj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only the first non-null target is checked, in the order adapter, then review post
		// activity, then detail activity.
		if(mAdapterObject!=null)
		{
			if (result.equalsIgnoreCase("")) {
			}
		}else if(mActivity!=null)
		{
			if (result.equalsIgnoreCase("")) {
			}
		}
		else if(mDetailObject!=null)
		{
			if (result.equalsIgnoreCase("")) {
			}			 
		}
	}
} // end AsyncTaskLikeUnlike
