/*
 * Updates the signed-in user's profile through the UpdateUserProfileData request off the UI
 * thread. The result is an empty string for success and an error text otherwise. doInBackground
 * first splits the typed full name into first and last name, then builds the request from the
 * fields and stored preferences. On a true Success it copies the server's email and names into the
 * default SharedPreferences. onPostExecute then overwrites those entries with the locally typed
 * values plus location, and either passes the chosen picture to ImageUploadAsyncTask or returns to
 * MellTooBrowseBaseActivity; on failure it shows the text in a message dialog.
 */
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Actasync-task to perform edit profile operation
 */
public class AsyncTaskEditProfile extends AsyncTask<Void, Void, String>{
	
	private Activity mActivity;
	private String mUserName = "";
	private String mNewPassword = "";
	private String mEmail = "";
	private String mPhone = "";
	private String mLocation = "";
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;
	private ProgressDialog mDialog;
	private boolean mIsImage;
	private String mPicPath;
	private String mUserFirstNameString = "";
	private String mUserLastNameString = "";
	
	/**
	 * The first and last name fields are not filled here; doInBackground derives them from
	 * mUserNameString before the request is built.
	 */
	public AsyncTaskEditProfile(Activity activityEditProfile,
			String mUserNameString, String mNewPasswordString, String mConfirmPasswordString,
			String mEmailString, String mPhoneString, String mLocationString, boolean mIsImageSelected, String mProfilePicPath) {
		mActivity = activityEditProfile;
		this.mUserName = mUserNameString;
		this.mNewPassword = mNewPasswordString;
		this.mEmail = mEmailString;
		this.mPhone = mPhoneString;
		this.mLocation = mLocationString;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		prefsEditor = myPrefs.edit();
		mIsImage = mIsImageSelected;
		this.mPicPath = mProfilePicPath;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = new ProgressDialog(mActivity);
		mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
		// Cancelable lets the user dismiss the dialog with back; no cancel listener is set, so the
		// background work carries on.
		mDialog.setCancelable(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		
		String mResponse = "";
		
		String delims = "[ ]+";
					// The name is split on runs of spaces into at most two parts, so "Ann Marie
					// Lee" gives first "Ann" and last "Marie Lee". A single word "Ann" yields one
					// token, tokens[1] throws, the catch swallows it and the last name stays "".
					String[] tokens = this.mUserName.split(delims, 2);
					
					try {
						mUserFirstNameString= tokens[0];
						mUserLastNameString = tokens[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
				
		String responseString = getResponseFromWebService();
		// getResponseFromWebService returns "" rather than null when building or sending fails,
		// and "" fails JSON parsing, so that case ends as bad_response rather than no_response.
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// Parse JSON Object
				String success     = jsonObject.getString("Success");
				mResponse = jsonObject.getString("Message");
				String mResult     = jsonObject.getString("Result");
				if (success.equalsIgnoreCase("true")) {
						// Result is read as text and parsed again as an object; a missing Email,
						// UserFName, UserLName or UserName key throws JSONException and turns the
						// success into bad_response.
						JSONObject mResultJsonObject = new JSONObject(mResult);
						prefsEditor.putString("email",
								mResultJsonObject.getString("Email"));
						prefsEditor.putString("fname",
								mResultJsonObject.getString("UserFName"));
						prefsEditor.putString("lname",
								mResultJsonObject.getString("UserLName"));
						prefsEditor.putString("username",
								mResultJsonObject.getString("UserName"));
						prefsEditor.commit();
						// The empty string is the success signal checked in onPostExecute; the
						// server's Message is returned only on failure.
						mResponse = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mResponse = mActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				// Any exception other than a JSON one is reported as time_out.
				e.printStackTrace();
				mResponse = mActivity.getResources().getString(R.string.time_out);
			}

		} else {
			mResponse = mActivity.getResources().getString(R.string.no_response);
		}
		return mResponse;
		
	}

	private String getResponseFromWebService() {
		
		String jsonResponseString = "";
		try {
			// Create JSON-String and hit WebService
			JSONObject stringJsonObject = new JSONObject();
			stringJsonObject.put("UserID", myPrefs.getString("userid", ""));
			stringJsonObject.put("FirstName", mUserFirstNameString);
			stringJsonObject.put("LastName",
					mUserLastNameString);
			stringJsonObject.put("Email", mEmail);
			stringJsonObject.put("Location", mLocation);
			stringJsonObject.put("Latitude", myPrefs.getString("latitude", ""));
			stringJsonObject.put("Longitude", myPrefs.getString("longitude", ""));
			stringJsonObject.put("newpassword", mNewPassword);
			stringJsonObject.put("phone", mPhone);
			stringJsonObject.put("Language", myPrefs.getString("languageprefkey", ""));

			jsonResponseString = MellTooUtil.httpPostRequestToServer("UpdateUserProfileData", stringJsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonResponseString;
	}
	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (result.equalsIgnoreCase("")) {
			
			// These commits run after the ones in doInBackground, so the typed full name, its
			// split parts and the typed email replace what the server returned; location is stored
			// only here.
			prefsEditor.putString("username", mUserName);
			prefsEditor.putString("fname", mUserFirstNameString);
			prefsEditor.putString("lname", mUserLastNameString);
			prefsEditor.putString("email", mEmail);
			prefsEditor.putString("location", mLocation);
			prefsEditor.commit();
			if(mIsImage){
				// With a picture chosen, navigation is left to the upload task, which gets the
				// picture path and the stored user id.
				new ImageUploadAsyncTask(mActivity, mPicPath, myPrefs.getString("userid", "")).execute();
			}else{
				Intent intent = new Intent(mActivity, MellTooBrowseBaseActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing browse screen in the back
				// stack, closing the screens above it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				mActivity.startActivity(intent);
			}
			
			
		} else {
			MellTooUtil.showMsgDialog(mActivity,
					mActivity.getString(R.string.app_name), result);
		}
		
	}
	
}
