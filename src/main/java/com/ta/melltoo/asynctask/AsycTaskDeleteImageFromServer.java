/*
 * Asks the server in the background to delete one stored image by name and reduces the reply to an
 * error string that is empty on success. The request carries the image name and the saved language
 * preference. The reply must be a JSON object with Success, Error, Message and Result keys, and
 * any missing key is treated as a bad response.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AsycTaskDeleteImageFromServer extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private String mImageName = "";

    public AsycTaskDeleteImageFromServer(Activity activity, String baseName) {
        mActivity = activity;
        mImageName = baseName;
    }


    @Override
    protected String doInBackground(Void... params) {

        // get response from service
        String responseString = getResponseFromService();
        String errorMsg = "";

        // An empty response string, which getResponseFromService returns when building or sending
        // the request throws, fails JSON parsing and yields the bad-response text rather than the
        // no-response text.
        if (responseString != null) {
            try {
                JSONObject json = new JSONObject(responseString);
                String success = json.getString("Success");
                String error = json.getString("Error");
                errorMsg = json.getString("Message");
                String result = json.getString("Result");
                // For example, Success "TRUE" clears the message, while Success "false" returns
                // the server's Message unchanged.
                if (success.equalsIgnoreCase("true")) {
                    errorMsg = "";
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

    private String getResponseFromService() {
        String JSONResponseString = "";
        try {

            JSONObject stringJsonObject = new JSONObject();
            stringJsonObject.put("Imagename", mImageName);
            stringJsonObject.put("Language", PreferenceManager.getDefaultSharedPreferences(mActivity).getString("languageprefkey", ""));
            JSONResponseString = MellTooUtil
                    .httpPostRequestToServer(
                            "DeleteFilefromserver",
                            stringJsonObject);

        } catch (Exception e) {

            e.printStackTrace();
        }
        // return response
        return JSONResponseString;

    }

    /**
     * The result is not shown to the user; only the base implementation runs.
     */
    protected void onPostExecute(String errormsg) {
        super.onPostExecute(errormsg);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
