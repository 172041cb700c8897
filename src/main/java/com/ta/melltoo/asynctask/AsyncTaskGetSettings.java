package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivitySettingPushNotification;
import com.ta.ak.melltoo.mobile.ksa.ActivitySettings;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link AsyncTask} sub class is used to get setting data from server and set setting data in screen.
 */

public class AsyncTaskGetSettings extends AsyncTask <Void, Void, String>{
	//Member variable declaration
	private SharedPreferences mPrefs;
	/**
	 * Exactly one of mActivity and mChatActivity is set, by whichever constructor ran. The other
	 * stays null, and that choice decides which screen gets the dialog and the setData call.
	 */
	SharedPreferences.Editor mEditor;
	private ProgressDialog mDialog;
	private ActivitySettingPushNotification mChatActivity;
	private ActivitySettings mActivity;
	//constructor
	public AsyncTaskGetSettings(ActivitySettings activity) {
		mActivity = activity;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mEditor = mPrefs.edit();
	}
	public AsyncTaskGetSettings(ActivitySettingPushNotification chatSettings) {
		mChatActivity = chatSettings;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mChatActivity);
		mEditor = mPrefs.edit();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			// To show progress dialog if api call taking more time
			if(mActivity!=null){
				ProgressDialog progressDialog = new ProgressDialog(mActivity);
				mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
			}else{
				// Reached whenever mActivity is null, so this branch assumes the push notification
				// constructor was used.
				ProgressDialog progressDialog = new ProgressDialog(mChatActivity);
				mDialog = ProgressDialog.show(mChatActivity, "", mChatActivity.getResources().getString(R.string.progress_msg));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		// Here we are getting the response from the server.
		String responseString = getResponseFromWebService();
		// On an exception the request helper returns an empty string, not null. That string fails
		// parsing below and is caught, so nothing is written.
		if(responseString != null){
			try {
				JSONObject json = new JSONObject(responseString);
				// get status of request
				String responseStatus = json.getString("Success");
				String errorStatus  = json.getString("Error");
				String msg = json.getString("Message");
				// if status is true then do further process
				if(responseStatus.equalsIgnoreCase("true")){

					// Result is read as text and parsed again. getString also returns a nested
					// object's JSON text, so both forms parse here.
					String result = json.getString("Result");					
					JSONObject resulJobj=new JSONObject(result);
					// Any missing key throws before commit, so this run commits none of the ten
					// values.
					mEditor.putString("settingLocation",resulJobj.getString("LocationService"));
					mEditor.putString("settingLanguage",resulJobj.getString("Language"));
					mEditor.putString("settingNotificationListedItems",resulJobj.getString("EnableNotificationActivityonListedItems"));
					mEditor.putString("settingNotification",resulJobj.getString("EnableNotificationChat"));		
					mEditor.putString("settingPushActivityFollowed", resulJobj.getString("PushActivityoffollowedusers"));	
					mEditor.putString("settingPushFavoriteItem", resulJobj.getString("PushActivityonfavoriteitems"));
					mEditor.putString("settingPushListedItem", resulJobj.getString("PushActivityonlisteditems"));
					mEditor.putString("settingPushNewFollower", resulJobj.getString("PushNewfollowers"));
					mEditor.putString("settingPushFlashDeal",resulJobj.getString("PushFlashdeals"));
					mEditor.putString("settingPushNotificationChat", resulJobj.getString("PushNotificationChatAllMessage"));				
					// commit is synchronous and finishes before onPostExecute. That means setData
					// already sees the new values.
					mEditor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The result is always null, and onPostExecute does not depend on it.
		return null;
	}
	/** This method is used to send a request to the server to get the setting data
	 * 
	 * @return response string.
	 */
	private String getResponseFromWebService()
	{
		// Initializing response string.
		String result = "";

		try {
			// Creating json object for web service call and response parsing.
			JSONObject jobj = new JSONObject();
			// A missing user id or language is sent as an empty string.
			jobj.put("UserID", mPrefs.getString("userid", ""));
			jobj.put("Language", mPrefs.getString("languageprefkey", ""));
			// Here we are sending json request on webservice.
			result = MellTooUtil.httpPostRequestToServer("GetSettingscreendata", jobj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//dismiss the dialog when we get response
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		 // setData runs even when the request failed, so the screen shows whatever settings are
		 // already stored.
		 if(mChatActivity!=null){
			 mChatActivity.setData();
			}
			 if(mActivity!=null){
				mActivity.setData();
				}
	}
}
