/*
 * Sends a review text for a post to the ReviewOnPost service while a progress dialog is shown,
 * then reports the outcome to ActivityBaseReviewPost. doInBackground turns the reply into an empty
 * string on success or into an error message. onPostExecute maps that to setReviewResponse with ""
 * or "Error".
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityBaseReviewPost;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskPostReview extends AsyncTask<Void, Void, String> {

	private ActivityBaseReviewPost mActivity;
	private SharedPreferences myPrefs;
	private ProgressDialog mDialog;
	private String mReviewString ="";
	private String mPostId="";


	public AsyncTaskPostReview(ActivityBaseReviewPost activityBaseReviewPost, String mReviwStr, String postId) {

		mActivity=activityBaseReviewPost;
		mReviewString=mReviwStr;
		myPrefs=PreferenceManager.getDefaultSharedPreferences(mActivity);
		mPostId=postId;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		new ProgressDialog(mActivity);
		mDialog = ProgressDialog.show(mActivity,"",mActivity.getResources()
					.getString(R.string.progress_msg));
		
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String returnMessage = "";
		String responseString = getResponseFromWebService();

		if (responseString != null) {
			try {

				JSONObject jObject = new JSONObject(responseString);
				String successResult = jObject.getString("Success");
				// These reads only require the Error and Result keys to be present; a missing key
				// throws and gives bad_response.
				jObject.getString("Error");
				returnMessage = jObject.getString("Message");
				jObject.getString("Result");

				// Only a Success value of "true", in any letter case, clears the message.
				if (successResult.equalsIgnoreCase("true")) {

					returnMessage="";


				}
			} catch (JSONException e) {
				e.printStackTrace();
				returnMessage = mActivity.getResources().getString(
						R.string.bad_response);
			}catch (Exception e) {
				e.printStackTrace();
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

		String jsonResponseString = "";

		try {
			JSONObject stringJsonObject = new JSONObject();

			// The reviewer is the logged-in user whose id is kept in shared preferences.
			stringJsonObject.put("UserID", myPrefs.getString("userid", ""));
			stringJsonObject.put("PostId",mPostId);
			stringJsonObject.put("Review",mReviewString);
			stringJsonObject.put("Language", myPrefs.getString("languageprefkey", ""));

			jsonResponseString = MellTooUtil.httpPostRequestToServer(
					"ReviewOnPost", stringJsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResponseString;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The activity is told the outcome only when the dialog is still showing at this point.
		if (mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();

			
			if(result.equalsIgnoreCase("")) {

					mActivity.setReviewResponse("");

			} else {

					// The server message is not passed on; the activity only learns that the post
					// failed.
					mActivity.setReviewResponse("Error");
					
			}

		}


	}


}
