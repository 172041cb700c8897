/*
 * Uploads a profile image file as a multipart request to UpdateImage, with the user id in the
 * query string, under a progress dialog. On success it stores the returned ImgUrl in default
 * shared preferences. doInBackground returns "" on success, the server's "Error" text when the
 * server reports a failure, or the no_response string when there is no reply or it cannot be
 * parsed. onPostExecute does not read that result: it marks the user as signed in and opens the
 * browse activity.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private ProgressDialog mDialog;
	private String mImagePathString = "";
	private String mUserId = "";
	// shared preference
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * The preferences editor is created here and used both on the background thread (imgurl) and
	 * in onPostExecute (applogin).
	 */
	public ImageUploadAsyncTask(Context context, String imagePath, String userId) {
		mContext = context;
		mImagePathString = imagePath;
		mUserId = userId;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = myPrefs.edit();

	}

	@Override
	protected void onPreExecute() {
		new ProgressDialog(mContext);
		mDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.progress_msg));
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String errorString = "", successString = "", resultString = "";
		// A null reply skips parsing and ends in the no_response message below.
		String responseFromServer = MellTooUtil.sendFileMultipart(mImagePathString, "UpdateImage?UserID=" + mUserId);

		if (responseFromServer != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				successString = jsonObject.getString("Success");
				// A reply missing "Success" or "Error" throws here, and the catch leads to the
				// no_response message.
				errorString = jsonObject.getString("Error");
				if (successString.equalsIgnoreCase("true")) {
					resultString = jsonObject.getString("Result");
					// "Result" holds a JSON object encoded as a string, so it is parsed a second
					// time to read ImgUrl.
					JSONObject mjson = new JSONObject(resultString);
					prefsEditor.putString("imgurl", mjson.getString("ImgUrl"));
					prefsEditor.commit();
					// Cleared so that a successful upload returns "" even if the server filled
					// "Error".
					errorString = "";
				}
				return errorString;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		errorString = mContext.getResources().getString(R.string.no_response);
		return errorString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Two separate editors commit two values: the boolean "signedin" here and the string
		// "applogin" = "true" below; both are written whatever doInBackground returned.
		mPrefs.edit().putBoolean("signedin", true).commit();
		Intent intent = new Intent(mContext, MellTooBrowseBaseActivity.class);
		prefsEditor.putString("applogin", "true").commit();
		// CLEAR_TOP finishes any activities above an existing browse activity instead of stacking
		// them under a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
}
