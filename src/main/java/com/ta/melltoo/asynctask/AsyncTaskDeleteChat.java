/*
 * Asks the server in the background to delete the chat history between the current user and
 * another user for one post. It reduces the reply to an error string that is empty on success. The
 * constructor captures the other user's id, the post id and a timestamp, and
 * getResponseFromService sends them with the saved user id and language.
 */
package com.ta.melltoo.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskDeleteChat extends AsyncTask<Void, String, String> {


    private ActivityChat mActivity;
    private String mOtherUserId = "";
    private String mPostId = "";
    private String mTimeStamp = "";

    private SharedPreferences mPrefs;

    public AsyncTaskDeleteChat(ActivityChat activityChat, String mUserIdToFromPreviousActivity, String postId, String mLastTimeStamp) {
        mActivity = activityChat;
        // Preferences are read at send time, so the user id and language reflect their values when
        // the task runs, not when it was built.
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        mOtherUserId = mUserIdToFromPreviousActivity;
        mPostId = postId;
        mTimeStamp = mLastTimeStamp;
    }

    @Override
    protected String doInBackground(Void... params) {


        // get response from service
        String responseString = getResponseFromService();
        JSONObject jsonObject;
        String errorMessage;
        // All four keys must be present. A missing key, or the empty string returned when building
        // or sending the request throws, fails parsing and gives the bad-response text.
        if (responseString != null) {

            try {
                jsonObject = new JSONObject(responseString);
                String success = jsonObject.getString("Success");
                String error = jsonObject.getString("Error");
                errorMessage = jsonObject.getString("Message");
                String result = jsonObject.getString("Result");
                // Success is matched ignoring case; on any other value, the server's Message
                // becomes the returned error.
                if (success.equalsIgnoreCase("true")) {

                    errorMessage = "";

                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = mActivity.getResources().getString(R.string.bad_response);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = mActivity.getResources().getString(R.string.time_out);
            }
        } else {
            errorMessage = mActivity.getResources().getString(R.string.no_response);
        }
        // return  error message
        return errorMessage;
    }

    private String getResponseFromService() {

        String JSONResponseString = "";
        try {

            JSONObject stringJsonObject = new JSONObject();
            stringJsonObject.put("UseridFrom",
                    mPrefs.getString("userid", ""));
            stringJsonObject.put("PostID",
                    mPostId);
            // The timestamp given by the caller is sent as is; this task does not compute or check
            // it.
            stringJsonObject.put("Timestamp",
                    mTimeStamp);
            stringJsonObject.put("UseridTo",
                    mOtherUserId);
            stringJsonObject.put("Language", mPrefs.getString("languageprefkey", ""));

            JSONResponseString = MellTooUtil
                    .httpPostRequestToServer(
                            "DeleteChatforHistory",
                            stringJsonObject);

        } catch (Exception e) {

            e.printStackTrace();
        }
        // return response
        return JSONResponseString;

    }

    /**
     * No dialog or screen change follows; the outcome string is not used beyond the base
     * implementation.
     */
    protected void onPostExecute(String errormsg) {
        super.onPostExecute(errormsg);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
