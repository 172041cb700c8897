/*
 * Decides where to go from a tutorial screen and closes at once. When started with
 * "from"="splash", it first handles push registration the same way the splash does and then opens
 * the location picker. In every other case it just finishes, so its layout is set but the activity
 * ends during onCreate.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONObject;

public class ActivityTutorialViewPager extends BaseParentActivity {

    private String mFrom = "";
    private SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_view_pager);
        // The extra must be present, since it is compared without a null check here and again in
        // manageClosing.
        mFrom = getIntent().getStringExtra("from");
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(mFrom.equalsIgnoreCase("splash")){
            checkForPushRegId();
        }
        manageClosing();
    }

    private void checkForPushRegId() {

        String regId = mPrefs.getString(MellTooConstants.PREFPUSHREGISTRATIONID, "");
        // An empty token starts registration, while a stored one is sent again to the server
        // through SaveApplication.
        if (regId.equals("")) { //Not Registered on GCM.

            MellTooUtil.RegisterPushAccounts(ActivityTutorialViewPager.this);

        } else { //Already Registered
            MellTooConstants.IS_SAVE_APPLICATION_SERVICE_HIT = true;
            launchSaveAppWebService();
        }
    }

    private void launchSaveAppWebService() {

        boolean isOnline = MellTooUtil.isNetworkAvailable(ActivityTutorialViewPager.this);
        if (isOnline) {
            // The post is a network call, so it runs off the main thread; any failure is only
            // printed.
            Thread timer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject mJsonObject = new JSONObject();
                        mJsonObject.put("appName", "1");
                        mJsonObject.put("userId", mPrefs.getString("userid", ""));
                        mJsonObject.put("deviceToken", mPrefs.getString(MellTooConstants.PREFPUSHREGISTRATIONID, ""));
                        mJsonObject.put("deviceType", "2");
                        MellTooUtil.httpPostRequestToServer("SaveApplication", mJsonObject);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            timer.start();
        }
    }

    private void manageClosing(){

        // Finishing right after startActivity keeps this screen off the back stack.
        if(mFrom.equalsIgnoreCase("splash")){
            Intent myIntent = new Intent();
            myIntent.setClass(ActivityTutorialViewPager.this, ActivitySelectLocation.class);
            startActivity(myIntent);
            finish();
        } else {
            finish();
        }
    }

}
