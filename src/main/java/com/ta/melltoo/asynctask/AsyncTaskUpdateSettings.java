/*
 * Sends the user's settings to the UpdateUserSetting service. The values come from static fields
 * of MellTooConstants plus the saved user id and language. doInBackground reduces the reply to ""
 * on success or an error string, but onPostExecute only dismisses a dialog if one is showing.
 * onPreExecute creates none, so nothing is shown to the user during or after the request.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to update Setting items Service
 * 
 */

public class AsyncTaskUpdateSettings extends AsyncTask<Void, Void, String> {
	private Activity mActivity;
	private ProgressDialog mDialog;
	private SharedPreferences mPrefs;

	public AsyncTaskUpdateSettings(Activity mActivitySettings) {
		this.mActivity = mActivitySettings;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	// Make post request here
	private String obtainResponseFromService() {

		// Stays "" when a put throws JSONException, which then fails parsing in doInBackground and
		// is reported as no_response.
		String jsonResponseString = "";
		try {

			JSONObject stringJsonObject = new JSONObject();
			stringJsonObject.put("LocationService", MellTooConstants.SETTING_LOCATION);
			stringJsonObject.put("UserID", mPrefs.getString("userid", ""));
			// This Language value is replaced by the second put of the same key below, so the
			// saved language preference is what gets sent.
			stringJsonObject.put("Language", MellTooConstants.SETTING_LANGUAGE);
			stringJsonObject.put("PushNotificationChatAllMessage",
					MellTooConstants.PUSH_NOTIFICATION_CHAT_ALL_MESSAGE);
			stringJsonObject.put("EnableNotificationActivityonListedItems",
					MellTooConstants.ENABLE_NOTIFICATION_ACTIVITY_ON_LISTED_ITEMS);
			stringJsonObject.put("EnableNotificationChat", MellTooConstants.ENABLE_NOTIFICATION_CHAT);
			stringJsonObject.put("PushActivityoffollowedusers", MellTooConstants.PUSH_FOLLOWED_USER);
			stringJsonObject.put("PushActivityonfavoriteitems", MellTooConstants.PUSH_FAVORITE_ITEMS);
			stringJsonObject.put("PushActivityonlisteditems", MellTooConstants.PUSH_LISTED_ITEMS);
			stringJsonObject.put("PushNewfollowers", MellTooConstants.PUSH_FOLLOWERS);
			stringJsonObject.put("PushFlashdeals", MellTooConstants.PUSH_FLASH_DEAL);
			// JSONObject.put overwrites the earlier Language entry.
			stringJsonObject.put("Language",mPrefs.getString("languageprefkey", ""));
			jsonResponseString = MellTooUtil.httpPostRequestToServer("UpdateUserSetting", stringJsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonResponseString;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = obtainResponseFromService();
		String mString = "";
		if (response != null) {
			try {
				JSONObject mObject = new JSONObject(response);
				String success = mObject.getString("Success");
				mString = mObject.getString("Message");
				// The value is discarded, but a reply without Result still throws and is reported
				// as no_response.
				mObject.getString("Result");
				if (success.equalsIgnoreCase("true")) {
					mString = "";
				}

			} catch (JSONException e) {
				// JSON errors are reported with the same no_response text as a null response.
				mString = mActivity.getResources().getString(R.string.no_response);
				e.printStackTrace();
			}

		} else {
			mString = mActivity.getResources().getString(R.string.no_response);
		}
		return mString;
	}

	/**
	 * Runs on the UI thread after the request; it does not act on the result message, so success
	 * and failure look the same on screen.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		result.equalsIgnoreCase("");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
