/*
 * Sends a follow or unfollow request from the stored user to another user through FollowByUser in
 * the background, without a progress dialog. doInBackground turns the reply into an empty string
 * when Success is true, and into the server message or a fixed error text otherwise.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Act async-task to perform follow/unfollow operation
 */
public class AsyncTaskFollowUnfollow extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private ProgressDialog mDialog;
    private String mOtherUserId = "", mIsFollowString = "";
    private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;

	public AsyncTaskFollowUnfollow(Activity activityOtherUserProfile, String mOtherUserIdString, String mIsfollowString) {
		mActivity = activityOtherUserProfile;
		this.mOtherUserId = mOtherUserIdString;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		prefsEditor = myPrefs.edit();
		this.mIsFollowString = mIsfollowString;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
		String mResponse = "";
		String responseString = getResponseFromWebService();
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// Parse JSON Object
				String success     = jsonObject.getString("Success");
				// The Error and Result values are discarded, but getString throws when a key is
				// absent, so a reply missing either counts as bad_response.
				jsonObject.getString("Error");
				mResponse = jsonObject.getString("Message");
				jsonObject.getString("Result");
				if (success.equalsIgnoreCase("true")) {
						mResponse = "";
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				mResponse = mActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				// Exceptions other than JSON ones are reported as time_out, while a null response
				// gives no_response.
				e.printStackTrace();
				mResponse = mActivity.getResources().getString(R.string.time_out);
			}

		} else {
			mResponse = mActivity.getResources().getString(R.string.no_response);
		}
		return mResponse;
    }

	private String getResponseFromWebService() {
		String jsonResponseString = "";
		try {
			// Create JSON-String and hit WebService
			JSONObject stringJsonObject = new JSONObject();
			
			stringJsonObject.put("UseridFrom", myPrefs.getString("userid", ""));
			stringJsonObject.put("UseridTo", mOtherUserId);
			// A follow flag of "true", in any letter case, sends Isfollowing as an empty string;
			// any other value sends "0".
			if(mIsFollowString.equalsIgnoreCase("true")){
				stringJsonObject.put("Isfollowing", "");
			}else{
				stringJsonObject.put("Isfollowing", "0");
			}
			stringJsonObject.put("Language", myPrefs.getString("languageprefkey", ""));

			// If building or sending the request throws, the "" returned makes JSON parsing fail
			// in doInBackground, giving bad_response.
			jsonResponseString = MellTooUtil.httpPostRequestToServer("FollowByUser", stringJsonObject);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponseString;
	}

    @Override
    protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result.equalsIgnoreCase("")) {
		}
	}

}
