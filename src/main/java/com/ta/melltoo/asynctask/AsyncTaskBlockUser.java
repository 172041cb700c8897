/*
 * Sends a block or unblock request for one user in the background, shows a progress dialog
 * meanwhile, and reports any failure in a message dialog. The constructor used decides the caller:
 * the chat-screen constructor fills mActivity and sends Tag "1", and the block-list constructor
 * fills settingObject and sends Tag "0". Every resource lookup and dialog uses whichever of the
 * two is non-null. After success from the chat screen, the browse activity is brought forward;
 * from the block list, nothing further happens here.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityBlockUser;
import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterBlockUser;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskBlockUser extends AsyncTask<Void, Void, String> {


    /**
     * Each constructor sets exactly one of mActivity and settingObject and leaves the other null,
     * and the null checks throughout rely on that.
     */
    private ActivityChat mActivity;
    private String mBlockUserId = "";

    private SharedPreferences mPrefs;
    private ProgressDialog mDialog;
    private String mIsBlock = "";
    private ActivityBlockUser settingObject;

    public AsyncTaskBlockUser(ActivityChat activityChat, String mUserIdToFromPreviousActivity) {
        mActivity = activityChat;
        mBlockUserId = mUserIdToFromPreviousActivity;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(mActivity);

    }

    public AsyncTaskBlockUser(AdapterBlockUser adapterBlockUser, ActivityBlockUser mActivity2, String getmBlockUserId, String getmIsBlock) {
        settingObject = mActivity2;
        mBlockUserId = getmBlockUserId;
        mIsBlock = getmIsBlock;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(settingObject);
    }


    @Override
    protected String doInBackground(Void... params) {

        // get response from service
        String responseString = getResponseFromService();
        String errorMsg = "";
        JSONObject json;
        // The reply must hold all four keys: a missing key raises JSONException and yields the
        // bad-response text. An empty reply does the same, because the request helper's empty
        // default fails parsing.
        if (responseString != null) {
            try {
                json = new JSONObject(responseString);
                String success = json.getString("Success");
                String error = json.getString("Error");
                errorMsg = json.getString("Message");
                String result = json.getString("Result");
                // The match ignores case, so "True" or "true" both mean success and clear the
                // message; otherwise the server's Message is returned as the error.
                if (success.equalsIgnoreCase("true")) {

                    errorMsg = "";

                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (mActivity != null) {
                    errorMsg = mActivity.getResources().getString(R.string.bad_response);
                } else {
                    errorMsg = settingObject.getResources().getString(R.string.bad_response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mActivity != null) {
                    errorMsg = mActivity.getResources().getString(R.string.time_out);
                } else {
                    errorMsg = settingObject.getResources().getString(R.string.time_out);
                }
            }

        } else {
            if (mActivity != null) {
                errorMsg = mActivity.getResources().getString(R.string.no_response);
            } else {
                errorMsg = settingObject.getResources().getString(R.string.no_response);
            }
        }

        // return error message
        return errorMsg;
    }

    private String getResponseFromService() {
        String JSONResponseString = "";
        try {

            JSONObject stringJsonObject = new JSONObject();
            // The current user's id from preferences is the blocking side, and mBlockUserId is the
            // user being blocked or unblocked.
            stringJsonObject.put("UserIdFrom",
                    mPrefs.getString("userid", ""));
            stringJsonObject.put("UserIdTo",
                    mBlockUserId);
            stringJsonObject.put("Language", mPrefs.getString("languageprefkey", ""));
            // Tag records which screen started the request; if neither reference were set, no Tag
            // would be sent.
            if (mActivity != null) {
                stringJsonObject.put("Tag", "1");
            } else if (settingObject != null) {
                stringJsonObject.put("Tag", "0");
            }
            JSONResponseString = MellTooUtil
                    .httpPostRequestToServer(
                            "UserBlockUnblock",
                            stringJsonObject);

        } catch (Exception e) {

            e.printStackTrace();
        }
        // return response
        return JSONResponseString;

    }

    protected void onPostExecute(String errormsg) {
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        // An empty string is the success signal from doInBackground.
        if (errormsg.equalsIgnoreCase("")) {

            if (mActivity != null) {
                Intent intent = new Intent(mActivity, MellTooBrowseBaseActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing browse activity in the back
                // stack and finishes the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
            }
        } else {
            MellTooUtil.showMsgDialog(mActivity != null ? mActivity : settingObject, "", errormsg);
        }

        super.onPostExecute(errormsg);
    }

    @Override
    protected void onPreExecute() {
        if (mActivity != null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
        } else {
            mDialog = new ProgressDialog(settingObject);
            mDialog = ProgressDialog.show(settingObject, "", settingObject.getResources().getString(R.string.progress_msg));

        }
        super.onPreExecute();
    }

}
