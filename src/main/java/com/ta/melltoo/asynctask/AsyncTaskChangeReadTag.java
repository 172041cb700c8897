/*
 * Marks an activity entry on a post as read on the server in the background. When the server's
 * Result is "1", it tells the activity fragment to restyle the given row view. On success it
 * returns the server's Result field rather than an empty string, and on failure it returns the
 * Message or a resource error text, so onPostExecute compares the string directly.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.fragment.FragmentMellTooActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskChangeReadTag extends AsyncTask<Void, Void, String> {

    private ProgressDialog mDialog;

    private String mPostId, mActivityId = "";
    private Activity mContext;
    private SharedPreferences mPrefs;
    private View mView;


    public AsyncTaskChangeReadTag(Activity mActivity,FragmentMellTooActivity activityReviewPost, String mPostId, String mActivityId, View v) {
        // The fragment argument is not kept; the later view update goes through the fragment's
        // static getInstance.
        this.mPostId=mPostId;
        this.mContext=mActivity;
        this.mActivityId = mActivityId;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        mView= v;
    }

    public AsyncTaskChangeReadTag() {
    }

    @Override
    protected String doInBackground(Void... params) {


        String responseString = getResponseFromWebService();
        JSONObject jsonObject;
        String errorMessage;
        // Only Success and Message are required here; Result is read only on success, so a failed
        // reply without Result still parses.
        if (responseString != null) {

            try {
                jsonObject = new JSONObject(responseString);
                String success = jsonObject.getString("Success");
                errorMessage = jsonObject.getString("Message");
                if (success.equalsIgnoreCase("true")) {
                    // Result replaces Message, so the returned string is the server's value, such
                    // as "1", rather than an error.
                    errorMessage= jsonObject.getString("Result");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = mContext.getResources().getString(R.string.bad_response);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = mContext.getResources().getString(R.string.time_out);
            }
        } else {
            errorMessage = mContext.getResources().getString(R.string.no_response);
        }

        return errorMessage;
    }

    private String getResponseFromWebService() {
        String jsonResponseString="";
        try {


            JSONObject stringJsonObject = new JSONObject();
            stringJsonObject.put("PostId",
                    mPostId);
            // The post id and activity id together select the entry whose read flag is updated.
            stringJsonObject.put("Activityid",
                    mActivityId);
            stringJsonObject.put("Language", mPrefs.getString("languageprefkey", ""));
            jsonResponseString = MellTooUtil
                    .httpPostRequestToServer(
                            "UpdateIsreadTagInActivity",
                            stringJsonObject);

        }catch (Exception e){
            e.printStackTrace();
        }



        return jsonResponseString;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        // Any other value, including error texts, leaves the view unchanged and shows nothing to
        // the user.
        if (result.equalsIgnoreCase("1"))
            FragmentMellTooActivity.getInstance().setAfterReadView(mView);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
