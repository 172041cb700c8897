/*
 * Downloads a CMS text value from the GetCmsValue service, with tag "1" in the user's language,
 * and gives it to ActivityPrivacyAndPolicy. A progress dialog is shown in onPreExecute and
 * dismissed in onPostExecute. The text travels from doInBackground to onPostExecute through the
 * valueString field.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityPrivacyAndPolicy;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONObject;

public class AsyncTaskPrivacyPolicy extends AsyncTask<Void, Void, String>{

	private SharedPreferences mPrefs;
	private ActivityPrivacyAndPolicy mActivity;
	/**
	 * Filled only on success; it stays empty otherwise.
	 */
	private String valueString="";
	private ProgressDialog mDialog;
	

	public AsyncTaskPrivacyPolicy(ActivityPrivacyAndPolicy activityPrivacyAndPolicy) {
		
		mActivity=activityPrivacyAndPolicy;
		mPrefs=PreferenceManager.getDefaultSharedPreferences(mActivity);
		
		
	}

	@Override
	protected String doInBackground(Void... arg0) {
		
		String returnMessage = "";
		String responseString = obtainResponseFromService();

		// Every failure, whether a null reply or a malformed one, yields the same no_response
		// message.
		if (responseString != null) {
			try {

				JSONObject jObject = new JSONObject(responseString);
				String successResult = jObject.getString("Success");
				returnMessage = jObject.getString("Message");
				String resultString = jObject.getString("Result");

				if (successResult.equalsIgnoreCase("true")) {
					// Result is itself a JSON object text whose Value field holds the content.
					JSONObject mResultObject=new JSONObject(resultString);
					valueString=mResultObject.getString("Value");
					
					

					returnMessage="";
				} 
			} catch (Exception e) {
				e.printStackTrace();
				returnMessage = mActivity.getResources().getString(
						R.string.no_response);
			}
		} else {
			returnMessage = mActivity.getResources().getString(
					R.string.no_response);
		}

		return returnMessage;
		
		
		
	}

	private String obtainResponseFromService(){
		String jsonResponseString = "";

		try {

			JSONObject stringJsonObject = new JSONObject();
			stringJsonObject.put("tag", "1");
			stringJsonObject.put("Language", mPrefs.getString("languageprefkey", ""));

			jsonResponseString = MellTooUtil.httpPostRequestToServer(
					"GetCmsValue", stringJsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResponseString;
	}

	
	@Override
	protected void onPostExecute(String result) {
		if (mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		super.onPostExecute(result);

		// On failure the activity is not called.
		if(result.equalsIgnoreCase("")) {
			
			mActivity.setData(valueString);
		} 
	
	}

	@Override
	protected void onPreExecute() {
		
		// A failure to show the dialog is only logged, which leaves mDialog null so onPostExecute
		// skips the dismiss.
		try {

			new ProgressDialog(mActivity);

			mDialog = ProgressDialog.show(mActivity, "", mActivity
					.getResources().getString(R.string.progress_msg));
		} catch (Exception e) {
			e.printStackTrace();
		}

	
		super.onPreExecute();
	}
	

}
