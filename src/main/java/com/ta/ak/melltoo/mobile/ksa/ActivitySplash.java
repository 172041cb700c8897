/*
 * Shows a splash screen for three seconds while it prepares app-wide state, then opens either the
 * location picker or the browse screen and closes itself. During onCreate it starts a background
 * GET for sharing links, sets a default language preference on first run, and either starts push
 * registration or re-posts the existing push token to the server. Both preference stores must be
 * loaded before the language and push steps, which read them. The Timer that drives navigation is
 * cancelled on destroy or back press, so a closed splash does not launch the next screen.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ActivitySplash extends BaseParentActivity {

    /**
     * Default preferences hold the language, push token, user id and tutorial flag; private
     * preferences hold the first-launch flag under "first".
     */
    private SharedPreferences mDefaultPreferences;
    private SharedPreferences mPrivatePreferences;
    /**
     * Runs the single delayed navigation task; it is cancelled in onDestroy and also set to null
     * on back press.
     */
    Timer timer;

    Handler mAddressHandlerFromGPS = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the layout is inflated, so failures during the rest of
        // setup are reported.
        Crashlytics.start(this);
        setContentView(R.layout.activity_splash);
        timer = new Timer();
        // The sharing request reads neither preference store, so it can run before they are
        // loaded.
        getSharingLink();
        mPrivatePreferences = this.getSharedPreferences("com.example.melltoo",
                Context.MODE_PRIVATE);
        mDefaultPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Both calls below read mDefaultPreferences, so they must stay after the assignments
        // above.
        setLanguageForFirstTime();
        checkForPushRegId();

        //Check if app is running first time on Device.
        MellTooConstants.IS_FIRST_LAUNCH = mPrivatePreferences.getBoolean(
                "first", true);
        // This class reads "first" but never writes it, so here it stays at its default of true
        // until other code stores false.
        scheduleTimer();
    }

    private void getSharingLink() {
        // When offline the request is skipped, and the static link fields keep whatever they held
        // before.
        boolean isOnline = MellTooUtil
                .isNetworkAvailable(ActivitySplash.this);
        if (isOnline) {
            // Android forbids network calls on the main thread, so the request runs on its own
            // thread; this local named timer is a Thread and shadows the Timer field.
            Thread timer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String app_code = "48";
                        String serverURL = "http://" + MellTooConstants.SHARING_HOST + "/links/face.php";
                        // A failed request returns text starting with "Exception:", which is not
                        // JSON, so the constructor throws and the catch below leaves the links
                        // unchanged.
                        JSONObject res = new JSONObject(
                                getResponseFromArsalServer(serverURL, app_code));
                        String status = res.getString("status");
                        // Links are stored only when status is "1" and the echoed app_code matches
                        // the "48" that was sent.
                        if(status.equalsIgnoreCase("1")) {
                            String code = res.getString("app_code");
                            if(code.equalsIgnoreCase("48")) {
                                String facebook_link = res.getString("facebook_link");
                                String facebook_image_url = res
                                        .getString("facebook_image_url");
                                // These are static fields, so other screens can read them later;
                                // they stay unset until this thread finishes.
                                MellTooApplication.facebookLink = facebook_link;
                                MellTooApplication.imageLink = facebook_image_url;
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            timer.start();
        }
    }

    private String getResponseFromArsalServer(String mURL, String appCode) {
        // Fixed at 0, so only the GET branch runs and the method never returns null.
        int getOrPost = 0;

        String mResponse = null;
        if (getOrPost == 0)//is get
        {
            try {
                // For example, with app code "48" the URL becomes
                // ".../links/face.php?app_code=48".
                mURL = mURL + "?app_code="+appCode;
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet();
                httpget.setURI(new URI(mURL));
                HttpResponse response = httpclient.execute(httpget);

                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String line = "";

                StringBuffer buffer = new StringBuffer("");
                // Only the first line of the body is read, so the server's JSON must fit on one
                // line; an empty body gives an empty string.
                line = rd.readLine();
                if (line != null) {
                    buffer.append(line);
                }
                rd.close();
                mResponse = buffer.toString();

            } catch (Exception e) {
                // Errors become a message string instead of being thrown, so callers have to
                // inspect the content rather than catch.
                mResponse = new String("Exception: " + e.getMessage());
            }

        }
        return mResponse;
    }

    private void scheduleTimer() {
        // The task runs on the Timer's background thread after 3000 ms, which is how long the
        // splash stays visible.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // First launch goes to the location picker, and the "from"="splash" extra is added
                // only while the "tutorial" preference is still true (default true).
                if (mPrivatePreferences.getBoolean(
                        "first", true)) {
                    if (mDefaultPreferences.getBoolean(
                            "tutorial", true)) {
                        Intent myIntent;
                        myIntent = new Intent(ActivitySplash.this,
                                ActivitySelectLocation.class);
                        myIntent.putExtra("from", "splash");
                        startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent();
                        myIntent.setClass(ActivitySplash.this,
                                ActivitySelectLocation.class);
                        startActivity(myIntent);
                    }

                } else {
                    // Returning users go straight to the browse screen.
                    Intent myIntent = new Intent();
                    myIntent.setClass(ActivitySplash.this,
                            MellTooBrowseBaseActivity.class);
                    startActivity(myIntent);
                }
                // Finishing removes the splash from the back stack, so Back on the next screen
                // does not return here.
                finish();
            }
        }, 3000);
    }

    private void setLanguageForFirstTime() {

        // An empty value means no language was ever saved, so the device locale decides once and
        // later launches keep the stored choice.
        String language = mDefaultPreferences.getString("languageprefkey", "");
        if (language.equalsIgnoreCase("")) {

            Locale locale = this.getResources().getConfiguration().locale;
            String strDefault = Locale.getDefault().getLanguage();
            String langCode = "1";
            // Checks run in order English, Arabic, French; e.g. a default language of "ar" gives
            // "2", while one matching none of the three, such as "de", keeps the fallback "1".
            if (locale.getDisplayLanguage().equalsIgnoreCase("english") || strDefault.contains("en") || strDefault.equalsIgnoreCase("en")) {
                langCode = "1";
            } else if (locale.getDisplayLanguage().equalsIgnoreCase("arabic") || strDefault.contains("ar") || strDefault.equalsIgnoreCase("ar")) {
                langCode = "2";
            } else if (locale.getDisplayLanguage().equalsIgnoreCase("french") || strDefault.contains("fr") || strDefault.equalsIgnoreCase("fr")) {
                langCode = "3";
            }
            mDefaultPreferences.edit().putString("languageprefkey", langCode)
                    .commit();
        }

    }

    private void checkForPushRegId() {

        String regId = mDefaultPreferences.getString(
                MellTooConstants.PREFPUSHREGISTRATIONID, "");
        if (regId.equals("")) { // Not Registered on GCM.

            // In this branch the token is not posted from here; registration is handed to
            // MellTooUtil.
            MellTooUtil.RegisterPushAccounts(this);

        } else { // Already Registered
            // Set before the post starts, recording that the SaveApplication request was issued
            // during this launch.
            MellTooConstants.IS_SAVE_APPLICATION_SERVICE_HIT = true;
            launchSaveAppWebService();
        }
    }

    private void launchSaveAppWebService() {

        boolean isOnline = MellTooUtil
                .isNetworkAvailable(ActivitySplash.this);
        if (isOnline) {
            Thread timer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends the stored user id and push token with fixed appName "1" and
                        // deviceType "2"; a missing user id is sent as an empty string.
                        JSONObject mJsonObject = new JSONObject();
                        mJsonObject.put("appName",
                                "1");
                        mJsonObject.put("userId", mDefaultPreferences
                                .getString("userid", ""));
                        mJsonObject.put("deviceToken", mDefaultPreferences
                                .getString(
                                        MellTooConstants.PREFPUSHREGISTRATIONID,
                                        ""));
                        mJsonObject.put("deviceType",
                                "2");
                        MellTooUtil.httpPostRequestToServer(
                                "SaveApplication",
                                mJsonObject);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            timer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the pending navigation task if the screen is destroyed before the three
        // seconds pass.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onDestroy also cancels, so nulling the field here makes its null check skip a second
        // cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
