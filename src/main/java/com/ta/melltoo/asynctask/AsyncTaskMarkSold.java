package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.fragment.FragmentAddPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link AsyncTask} is used to mark item as sold or delete it.
 */
public class AsyncTaskMarkSold extends AsyncTask<Void, Void, String> {
//member variables declaration
	private Activity mActivity;
	private SharedPreferences myPrefs;
	private ProgressDialog mDialog;
	/**
	 * mPurpose must be exactly "marksold" or "delete", case-sensitive. Any other value sends no
	 * request, and the empty response ends as bad_response.
	 */
	private String mPostId = "", mPurpose = "";
	//Constructor to intialize values
	public AsyncTaskMarkSold(Activity activity,
			FragmentAddPost fragmentAddPost, String postId, String purpose) {
		mActivity = activity;
		mPostId = postId;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mPurpose = purpose;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// open progress
		ProgressDialog progressDialog = new ProgressDialog(mActivity);
		mDialog = ProgressDialog.show(mActivity, "",
				mActivity.getResources().getString(R.string.progress_msg));
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		// Here we are getting the response from the server.
		String responseString = getResponseFromWebService();
		if (responseString != null) {
			try {
				JSONObject json = new JSONObject(responseString);
				// get status of request
				String responseStatus = json.getString("Success");
				String errorStatus = json.getString("Error");
				String msg = json.getString("Message");
				String resultObject = json.getString("Result");
				// An empty result signals success to onPostExecute. Otherwise the server message
				// is passed on.
				if (responseStatus.equalsIgnoreCase("true")) {
					result = "";
				} else {
					result = msg;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = mActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				e.printStackTrace();
				result = mActivity.getResources().getString(R.string.time_out);
			}
		} else {
			result = mActivity.getResources().getString(R.string.no_response);
		}
		return result;
	}
	/**
	 * This method is used to send a mark sold or delete request to the server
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
			jobj.put("Language", myPrefs.getString("languageprefkey", ""));

			// Here we are sending json request on webservice.
			if (mPurpose.equals("marksold")) {
				result = MellTooUtil.httpPostRequestToServer("MarkSold", jobj);
			}
			if (mPurpose.equals("delete")) {
				result = MellTooUtil.httpPostRequestToServer("DeletePost", jobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// dismiss the dialog when we get response
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (result.equalsIgnoreCase("")) {
			Intent signInIntent = new Intent(mActivity,
					MellTooBrowseBaseActivity.class);
			// CLEAR_TOP returns to an existing browse activity and finishes every activity above
			// it, including this one.
			signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(signInIntent);
		} else {
			// Any non-empty result, whether a server message or a local error, is shown in a
			// dialog and the screen stays open.
			MellTooUtil.showMsgDialog(mActivity,
					mActivity.getString(R.string.app_name), result);
		}
	}
}
