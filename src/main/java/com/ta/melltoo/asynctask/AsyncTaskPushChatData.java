/*
 * Looks up a post by id through the GetPostById service. It passes the post's product name, image,
 * seller name, price, creation date and profile picture to ActivityChat, along with the caller's
 * from value unchanged. Two activity references are kept: the plain Activity hosts the progress
 * dialog and supplies string resources, while the ActivityChat receives the data. The fields are
 * filled in doInBackground and read in onPostExecute.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskPushChatData extends AsyncTask<Void, Void, String>{

	/**
	 * Used only for the dialog and for string resources.
	 */
	private Activity mActivity;
	private SharedPreferences mPrefs;
	private ActivityChat mActivityObject;
	private ProgressDialog mDialog;
	
	private String mPostId="";
	private String mProductName = "";
	private String mProfilePic = "";
	private String mProductImageUrl = "";
	private String mName = "";
	private String mLocation = "";
	private String mPrice = "";
	private String mCreateDate = "";
	/**
	 * Passed through to the chat activity untouched.
	 */
	private String mFrom = "";
	
	public AsyncTaskPushChatData(Activity activity,ActivityChat activityObject,String postId, String from) {
		mActivity=activity;
		mActivityObject=activityObject;
		mPostId=postId;
		mPrefs=PreferenceManager.getDefaultSharedPreferences(mActivity);
		mFrom = from;
		
	}
	@Override
	protected void onPreExecute() {
		new ProgressDialog(mActivity);
		mDialog = ProgressDialog.show(mActivity,"",mActivity.getResources()
				.getString(R.string.progress_msg));
		super.onPreExecute();
	}


	@Override
	protected String doInBackground(Void... params) {

		String returnMessage = "";
		String responseString = getResponseFromWebService();
		
		if (responseString != null) {
			try {
				
				JSONObject jObject = new JSONObject(responseString);
				String successResult = jObject.getString("Success");
				jObject.getString("Error");
				returnMessage = jObject.getString("Message");
				String resultString = jObject.getString("Result");

				// Result must be a JSON array text; a non-array Result throws and gives
				// bad_response.
				if (successResult.equalsIgnoreCase("true")) {

					JSONArray arr = new JSONArray(resultString);
					
					// Only the first post in the result is used
					if (arr.length() > 0) {
						JSONObject postObject = arr.getJSONObject(0);

						mProductName = postObject.getString("ProductName");
						// The product image comes from the imageview1 key, while the profile
						// picture comes from ImgUrl.
						mProductImageUrl = postObject.getString("imageview1");
						mName = postObject.getString("Username");
						mPrice = postObject.getString("ListingPrice");
						mCreateDate = postObject.getString("CreateDate");
						mProfilePic = postObject.getString("ImgUrl");
					}
					// Success is reported even when the array was empty, in which case every field
					// keeps its empty default.
					returnMessage = "";

				}
			} catch (JSONException e) {
				e.printStackTrace();
				returnMessage = mActivity.getResources().getString(R.string.bad_response);
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any failure other than a JSON one is reported with the time-out message.
				returnMessage = mActivity.getResources().getString(R.string.time_out);
			}
		} else {
			returnMessage = mActivity.getResources().getString(R.string.no_response);
		}

		return returnMessage;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		// On failure setChatDataFromService is not called.
		if(result.equalsIgnoreCase("")){
			mActivityObject.setChatDataFromService(mProductName, mProductImageUrl, mName, mPrice, mCreateDate, mFrom, mProfilePic);
		}
	}

	private String getResponseFromWebService() {

		String jsonResponseString = "";

		try {	
			JSONObject stringJsonObject = new JSONObject();
			stringJsonObject.put("PostId", mPostId);
			// The current user's id from preferences is sent along with the post id.
			stringJsonObject.put("UserID", mPrefs.getString("userid", ""));
			stringJsonObject.put("Language", mPrefs.getString("languageprefkey",""));
			jsonResponseString = MellTooUtil.httpPostRequestToServer("GetPostById",stringJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResponseString;

	}
}
