/*
 * Sends a report on a post to the ReportOnpost endpoint on a background thread, with the stored
 * user id and language, while a progress dialog shows. doInBackground turns the JSON reply into ""
 * for success or an error text, and onPostExecute shows a fixed confirmation or that text in a
 * message dialog.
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

public class AsyncTaskReportOnPost extends AsyncTask<Void, Void, String> {

	private String mPostId = "";
	private Activity mActivity;
	private ProgressDialog mDialog;
	private SharedPreferences mPrefs;

	public AsyncTaskReportOnPost(Activity activityBaseReviewPost,
			String postId) {
		mActivity = activityBaseReviewPost;
		mPostId = postId;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	@Override
	protected String doInBackground(Void... params) {

		String returnMessage = "";

		// get response
		String webServiceResponse = getResponseFromWebService();

		// parse response if not null string
		if (webServiceResponse != null) {
			try {
				JSONObject responseJsonObject = new JSONObject(
						webServiceResponse);
				// getString throws if any of the four keys is missing, making the result the
				// bad_response text.
				String success = responseJsonObject.getString("Success");
				String error = responseJsonObject.getString("Error");
				String message = responseJsonObject.getString("Message");
				String result = responseJsonObject.getString("Result");
				if (success.equalsIgnoreCase("true")) {
					// An empty result is the success signal read by onPostExecute.
					returnMessage = "";

				} else {
					returnMessage = message;

				}
			} catch (JSONException e) {
				e.printStackTrace();
				returnMessage = mActivity.getResources().getString(
						R.string.bad_response);

			} catch (Exception e) {
				e.printStackTrace();
				// Non-JSON failures, including a null response string, are reported as time_out.
				returnMessage = mActivity.getResources().getString(
						R.string.time_out);
			}
		} else {
			returnMessage = mActivity.getResources().getString(
					R.string.no_response);
		}

		return returnMessage;
	}

	private String getResponseFromWebService() {
		String response = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UserID", mPrefs.getString("userid", ""));
			jsonObject.put("PostId", mPostId);
			jsonObject
					.put("Language", mPrefs.getString("languageprefkey", ""));

			response = MellTooUtil.httpPostRequestToServer("ReportOnpost",
					jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Success shows a fixed confirmation; otherwise the server message or error text is shown
		// as is.
		if (result.equalsIgnoreCase("")) {
			MellTooUtil.showMsgDialog(mActivity, mActivity
					.getString(R.string.app_name),
					"Report successfull");
		} else {
			MellTooUtil.showMsgDialog(mActivity, mActivity
					.getString(R.string.app_name), result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = new ProgressDialog(mActivity);
		mDialog = ProgressDialog.show(mActivity, "", mActivity
				.getResources().getString(R.string.progress_msg));
		// Cancelling only dismisses the dialog; the task keeps running, and onPostExecute still
		// shows its result dialog.
		mDialog.setCancelable(true);
	}
}
