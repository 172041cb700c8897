/*
 * Requests a password reset for an email through ForgotPassword, with a progress dialog while it
 * runs and a message dialog for the outcome. On success doInBackground returns "" and keeps the
 * server's Message in the message field for onPostExecute to show. On failure it returns the text
 * to show directly.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Act async-task to perform forgot password operation
 */
public class AsyncTaskForgotPassword extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private ProgressDialog mDialog;
	private String emailString = "", message = "";
	private SharedPreferences mPrefs;

    public AsyncTaskForgotPassword(Context activitySignIn, String email) {
        mContext = activitySignIn;
        emailString = email;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected String doInBackground(Void... params) {

		// Obtain response from webservice
		String response = obtainResponseFromService();
		String responseMessage;

		if (response != null) {


			try {
				JSONObject jsonObject = new JSONObject(response);

				// Parse json object
				String success = jsonObject.getString("Success");
				message = jsonObject.getString("Message");
				// Result is not used, but its absence throws JSONException just like a missing
				// Success or Message.
				jsonObject.getString("Result");
				if (success.equalsIgnoreCase("true")) {
					responseMessage = "";
				}else{
					responseMessage = message;
				}

			} catch (JSONException e) {
				e.printStackTrace();

				// Parse failures, including the "" returned when building the request fails, are
				// reported as no_response, not as a separate bad-response text.
				responseMessage = mContext.getResources().getString(R.string.no_response);
			}

		} else {
			// if response is null display error message
			responseMessage = mContext.getResources().getString( R.string.no_response);
		}
		return responseMessage;
    }

	private String obtainResponseFromService() {
		String jsonResponseString = "";

		try {

			JSONObject stringJsonObject = new JSONObject();
			stringJsonObject.put("email", emailString);
			stringJsonObject.put("Language", mPrefs.getString("languageprefkey", ""));
			jsonResponseString = MellTooUtil.httpPostRequestToServer("ForgotPassword", stringJsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResponseString;

	}

    @Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// An empty result means success; the dialog then shows the server's own Message saved
		// during doInBackground.
		if (result.equalsIgnoreCase("")) {
			MellTooUtil.showMsgDialog(mContext,
					mContext.getString(R.string.app_name), message);
		}else{
			MellTooUtil.showMsgDialog(mContext,
					mContext.getString(R.string.app_name), result);
		}
	}
    
    @Override
    protected void onPreExecute() {
    	mDialog = new ProgressDialog(mContext);
    	// The dialog text here is a fixed English string, not a string resource.
    	mDialog= ProgressDialog.show(mContext, "", "Please wait...");
    	super.onPreExecute();
    }

}
