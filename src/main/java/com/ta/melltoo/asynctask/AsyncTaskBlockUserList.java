/*
 * Fetches the current user's blocked users from the server in the background while a progress
 * dialog is shown. It then hands the parsed list to the block-user activity or shows the error
 * text. doInBackground turns each element of the Result array into a BeanBlockedUsers through
 * parseResponse, which appends it to mBeanList. onPostExecute passes that list to setList only
 * when the error string is empty.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityBlockUser;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanBlockedUsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskBlockUserList extends AsyncTask<Void, Void, String> {


    private ActivityBlockUser mActivity;
    private SharedPreferences mPrefs;
    private ProgressDialog mDialog;
    /**
     * Built during doInBackground and read in onPostExecute; AsyncTask runs these in that order,
     * so the list is complete before it is handed over.
     */
    private List<BeanBlockedUsers> mBeanList;
    private BeanBlockedUsers beanObject;

    public AsyncTaskBlockUserList(ActivityBlockUser activityBlockUser) {
        mActivity = activityBlockUser;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
    }

    @Override
    protected String doInBackground(Void... params) {

        // get response from service
        String responseString = getResponseFromService();
        String errorMsg = "";
        JSONObject json;
        if (responseString != null) {
            try {
                json = new JSONObject(responseString);
                String success = json.getString("Success");
                String error = json.getString("Error");
                errorMsg = json.getString("Message");
                String result = json.getString("Result");
                if (success.equalsIgnoreCase("true")) {
                    // Result is read as text and parsed again as a JSON array; an empty array
                    // gives an empty list, which still counts as success.
                    JSONArray jarray = new JSONArray(result);
                    mBeanList = new ArrayList<>();
                    beanObject = new BeanBlockedUsers();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject childJson = jarray.getJSONObject(i);
                        // A fresh bean for each element, so each list entry is a separate object.
                        beanObject = new BeanBlockedUsers();
                        parseResponse(childJson,beanObject);
                    }
                    errorMsg ="";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMsg = mActivity.getResources().getString(R.string.bad_response);
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = mActivity.getResources().getString(R.string.time_out);
            }

        } else {
            errorMsg = mActivity.getResources().getString(R.string.no_response);
        }

        // return error message
        return errorMsg;
    }

    /**
     * Adds the bean only after all six fields are read. If a key is missing, the JSONException is
     * caught here, that element is dropped, and parsing continues with the next one, so the list
     * keeps server order minus any malformed entries.
     */
    private void parseResponse(JSONObject childJson, BeanBlockedUsers beanObject2) {
        try {
            beanObject2.setmBlockUserId(childJson.getString("UserId"));
            beanObject2.setmBlockUserName(childJson.getString("Username"));
            beanObject2.setmIsBlock(childJson.getString("IsBlock"));
            beanObject2.setmBlockId(childJson.getString("BlockId"));
            beanObject2.setmProfilePic(childJson.getString("ProfilePic"));
            beanObject2.setmBlockPlace(childJson.getString("Place"));
            mBeanList.add(beanObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String getResponseFromService() {
        String JSONResponseString = "";
        try {

            JSONObject stringJsonObject = new JSONObject();
            stringJsonObject.put("UserId",
                    mPrefs.getString("userid", ""));
            // Timestamp and OrderBy are sent as empty strings, alongside the user id and language.
            stringJsonObject.put("Timestamp", "");
            stringJsonObject.put("OrderBy", "");
            stringJsonObject.put("Language", mPrefs.getString("languageprefkey", ""));
            JSONResponseString = MellTooUtil
                    .httpPostRequestToServer(
                            "GetAllBlockUsers",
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
        if(errormsg.equalsIgnoreCase("")) {
            mActivity.setList(mBeanList);
        } else {
            MellTooUtil.showMsgDialog(mActivity, "", errormsg);
        }
        super.onPostExecute(errormsg);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created on the UI thread before doInBackground starts and is dismissed in
        // onPostExecute once the result is back.
        super.onPreExecute();
        mDialog = new ProgressDialog(mActivity);
        mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
    }

}
