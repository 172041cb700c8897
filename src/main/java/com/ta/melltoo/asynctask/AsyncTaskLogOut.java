package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.utils.MenuPopUpView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * AsyncTask to logout the user
 */
public class AsyncTaskLogOut  extends AsyncTask <Void, Void, String> {

	//Members declaration 	
	private Activity mActivity;
	/**
	 * Set in onPreExecute, so it is non-null by the time onPostExecute runs.
	 */
	private ProgressDialog mDialog;	
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private ImageView mUserPicImageView;

	//Constructor
	public AsyncTaskLogOut(Activity activity, ImageView mUserProfilePicImageView) {		
		mActivity = activity;		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mEditor = mPrefs.edit();		
		mUserPicImageView = mUserProfilePicImageView;
	}

	@Override
	protected String doInBackground(Void... params) {
		//For getting web service response
		String result = "";
		String responseString = getResponseFromWebService();
		// A failed request returns an empty string. That fails parsing and yields the bad_response
		// message.
		if(responseString != null) {
			try {
				JSONObject json = new JSONObject(responseString);
				// get status of request
				String responseStatus = json.getString("Success");
				String errorStatus  = json.getString("Error");
				String msg = json.getString("Message");
				// Result must be present. Without it the response is treated as bad even when
				// Success is true.
				String resultObject = json.getString("Result");
				//if status is true then do further process
				if(responseStatus.equalsIgnoreCase("true")) {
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
		}else{
			result=mActivity.getResources().getString(R.string.no_response);
		}	

		return result;
	}

	/** This method is used to send a logout request to the server
	 * 
	 * @return response string.
	 */
	private String getResponseFromWebService()
	{
		// Initializing response string.
		String result = "";

		try {
			// Creating json object for web service call and response parsing.
			JSONObject jobj = new JSONObject();
			jobj.put("UserId", mPrefs.getString("userid", ""));
			jobj.put("Language", mPrefs.getString("languageprefkey", ""));
			// Here we are sending json request on webservice.
			result = MellTooUtil.httpPostRequestToServer("LogOut", jobj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	@Override
	protected void onPostExecute(String result) {

		
		// The dialog is closed before the result is checked, so it closes on both success and
		// error.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Local sign-in state is cleared only when the server reported success. On any error the
		// user stays signed in locally.
		if(result.equalsIgnoreCase("")){
			mUserPicImageView.setImageResource(R.drawable.default_pic);
			// Only these four keys are reset. languageprefkey is kept, and later requests send an
			// empty UserID.
			mEditor.putBoolean("signedin", false);		
			mEditor.putString("imgurl", "");
			mEditor.putString("userid", "");	
			mEditor.putString("total_unread", "0");
			mEditor.commit();
			((MellTooBrowseBaseActivity) mActivity).mActivityTotalUnread.setText("0");
			// mTxtVwLogOutBtn is a static view on MenuPopUpView, so the menu must already have
			// created it.
			MenuPopUpView.mTxtVwLogOutBtn.setText(mActivity.getResources().getString(R.string.login));		
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// To show progress dialog if api call taking more time
		ProgressDialog progressDialog = new ProgressDialog(mActivity);
		// Shown on the UI thread before doInBackground starts, and dismissed in onPostExecute.
		mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.signing_out_progress_msg));
		super.onPreExecute();
	}	
}
