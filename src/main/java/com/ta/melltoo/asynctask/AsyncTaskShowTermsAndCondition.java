/*
 * Fetches the terms and conditions text for the sign-up screen while a progress dialog is shown.
 * The request asks the GetTermandconditions service with fixed option values and the saved
 * language. On success, the "metter" field of the result is passed to ActivitySignUp.setTerms; on
 * any failure the dialog is dismissed and nothing else happens.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivitySignUp;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to fetch the terms and conditions for sign up
 * 
 */

public class AsyncTaskShowTermsAndCondition extends AsyncTask<Void, Void, String> {
	ActivitySignUp mObject;
	private ProgressDialog mDialog;
	private String mTermsString = "";
	private SharedPreferences mPrefs;
	
	public AsyncTaskShowTermsAndCondition(ActivitySignUp mSignUp) {
		this.mObject = mSignUp;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mObject);
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = getResponseFromService();
		String mString = "";
		if (response != null) {
			try {
				JSONObject mObject = new JSONObject(response);
				String success = mObject.getString("Success");
				mString = mObject.getString("Message");
				// Result is read before Success is checked, so a response without a Result key
				// fails as bad_response even when Success is false.
				String result = mObject.getString("Result");
				
				if(success.equalsIgnoreCase("true")){
					// Result is a JSON object held as text; its "metter" field carries the terms.
					JSONObject mObject2 = new JSONObject(result);
					mTermsString = mObject2.getString("metter");
					mString = "";
				}
				
			} catch (JSONException e) {
				// Inside the catch the local JSONObject is out of scope, so mObject here is the
				// ActivitySignUp field, used for its resources.
				mString = mObject.getResources().getString(R.string.bad_response);
				e.printStackTrace();
			} catch (Exception e) {
				mString = mObject.getResources().getString(R.string.time_out);
				e.printStackTrace();
			}
		} else {
			mString = mObject.getResources().getString(R.string.no_response);
		}
		return mString;

	}

	// Make post request here
	private String getResponseFromService() {

		// Returned as "" when building or sending throws, which then fails parsing and yields
		// bad_response.
		String jsonResponseString = "";
		try {
			JSONObject stringJsonObject = new JSONObject();
			stringJsonObject.put("languageID", "1");
			stringJsonObject.put("metter", "");
			stringJsonObject.put("option", "1");
			stringJsonObject.put("optionId", "");
			stringJsonObject.put("Language",mPrefs.getString("languageprefkey", ""));
			jsonResponseString = MellTooUtil.httpPostRequestToServer("GetTermandconditions", stringJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponseString;

	}

	@Override
	protected void onPostExecute(String result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// A non-empty result is discarded without showing any message.
		if(result.equalsIgnoreCase("")){
			mObject.setTerms(mTermsString);
		}
		
		super.onPostExecute(result);
	}
	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(mObject);
		mDialog = ProgressDialog.show(mObject, "", mObject.getResources().getString(R.string.progress_msg));
		super.onPreExecute();


	}
}
