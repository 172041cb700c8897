/*
 * Marks the user's activity notifications as read through the UpdateIsreadTagInActivityByuser
 * service while a cancelable progress dialog is shown. On success it clears the base fragment's
 * stored activity bean and starts MellTooActivityAsyncTask to reload the activity feed; on failure
 * it shows the message in a dialog. As in the profile task, an empty result string means success.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskNotificationAsRead extends AsyncTask<String, Void, String> {
	private FragmentActivity mActivity;
	private SharedPreferences mPrefs;
	private ProgressDialog mDialog;

	public AsynctaskNotificationAsRead(FragmentActivity fragmentActivity) {
		mActivity = fragmentActivity;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		// Backing out of the dialog cancels the task; AsyncTask then calls onCancelled instead of
		// onPostExecute, so neither the refresh nor the error dialog happens.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				AsynctaskNotificationAsRead.this.cancel(true);

			}
		});
	}

	@Override
	protected String doInBackground(String... params) {
		String responseString = getResponseFromServer();
		String result = "";
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				String successString = jsonObject.getString("Success");
				result = jsonObject.getString("Message");
				// Success blanks the server's Message so onPostExecute can treat "" as the success
				// signal.
				if (successString.equalsIgnoreCase("true")) {
					result = "";
				}
			} catch (JSONException e) {
				result = mActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				result = mActivity.getResources().getString(R.string.time_out);
			}
		} else {
			result = mActivity.getResources().getString(R.string.no_response);
		}
		return result;
	}

	private String getResponseFromServer() {
		// A JSONException while building the request is swallowed, leaving "", which fails parsing
		// and is shown as bad_response.
		String response = "";
		JSONObject sendJSONObject = new JSONObject();
		String sendUserId = mPrefs.getString("userid", "");
		try {
			sendJSONObject.put("UserID", sendUserId);
			sendJSONObject.put("Language", mPrefs.getString("languageprefkey", ""));
			response = MellTooUtil.httpPostRequestToServer("UpdateIsreadTagInActivityByuser", sendJSONObject);
		} catch (JSONException e) {
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.equalsIgnoreCase("")) {
			// The stored bean is cleared before the refresh starts, so the feed is loaded again
			// from the server.
			MellTooBrowseBaseActivity.getBaseFragment().setMellTooActivityBean(null);
			new MellTooActivityAsyncTask(mActivity, "", false, "", "", null, "FragmentMellTooActivity").execute();
		} else {
			MellTooUtil.showMsgDialog(mActivity, mActivity.getResources().getString(R.string.app_name), result);
		}
	}
}
