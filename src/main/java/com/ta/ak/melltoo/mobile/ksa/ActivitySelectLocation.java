/*
 * Lets the user choose between GPS and typed entry for their location, turns the choice into an
 * address and stores it in the default preferences. Picking the GPS radio starts an
 * ObtainAddressFromLatLong task. Typing starts SearchManuallyAsyncTask lookups, and pressing
 * submit in manual mode starts a GeoCodingAsyncTask. Each task is handed this activity, whose
 * public methods adapter, geoCoding and setAddressAfterReverseGeocodingApi take the suggestion
 * list, the geocoding status and the reverse-geocoded address. The address is saved under
 * "location" or "framgentaddpostlocation", together with the "gps"/"manual" flags. The private
 * "first" flag then decides between opening MellTooBrowseBaseActivity and simply finishing.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.SearchManuallyAsyncTask;
import com.ta.melltoo.asynctask.GeoCodingAsyncTask;
import com.ta.melltoo.asynctask.ObtainAddressFromLatLong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * this Activity manages to select a mechanism to obtain location, user could be
 * able to choose a GPS method or manally enter location, and submit location.
 */
public class ActivitySelectLocation extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mTopBarBackImageView, mTopBarLogoImageView;
    private RadioButton mUseGpsRadioButton, mSearchManuallyRadioButton;
    private AutoCompleteTextView mEnterLocationEditText;
    private Button mSubmitButton;
    /**
     * Private file read here only for the "first" flag, which reads as true while absent and is
     * set to false after the first successful submit.
     */
    private SharedPreferences mPrivatePreferences;
    private SharedPreferences mDefaultPreferences;
    // Value of the "key" intent extra; non-empty when the location is chosen for a post.
    private String mFromFragmentAddPost = "";
    private RadioGroup mRadioGroup;
    private ScrollView mScrollView;
    /**
     * Becomes true only when reverse geocoding started from the GPS radio returns a non-empty
     * address, and submitting with GPS checked does nothing useful until then.
     */
    private Boolean mIsLocationObtainedGps = false;
    Handler mAddressHandlerFromGPS;

    /**
     * Kept so cancelAllAsyncTasks can cancel whichever of these is still running when the screen
     * is destroyed.
     */
    private AsyncTask<Void, Void, String> mObtainLocationfromLatLong,
            mGeoCodingAsync, mSearchManuallyAsync;
    private ProgressDialog mProgressWhileGettingLocationViaGPS, mDialog;
    private boolean isLocationFetchingCancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MellTooUtil.recordPageViewOnFlurry();
        setContentView(R.layout.activity_select_location_method);

        mPrivatePreferences = getSharedPreferences("com.example.melltoo",
                MODE_PRIVATE);

        mDefaultPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        initUI();
        registerForPush();

        // Read before the saved method is restored below, because restoring a checked GPS radio
        // fires MyCheckChangeListener, which reads this value to build its "fromradio,addpost"
        // request.
        if (getIntent() != null && getIntent().hasExtra("key")) {
            mFromFragmentAddPost = getIntent().getStringExtra("key");
        }

        // On first launch the back and logo views, the two views whose clicks call finish(), are
        // hidden. Later launches re-check the saved radio, which also fires the radio group
        // listener.
        if (mPrivatePreferences.getBoolean("first", true)) { // when App is
            // launched
            // first.
            mTopBarBackImageView.setVisibility(View.GONE);
            mTopBarLogoImageView.setVisibility(View.GONE);
        } else {
            initializeSelectedMethodFromPreferences();
        }
        // The text is set after the radio state is restored, since the manual radio's listener
        // clears the field and would otherwise wipe this value.
        if (getIntent() != null && getIntent().hasExtra("key")) {
            mEnterLocationEditText
                    .setText(MellTooApplication.addPostLocation);
            MellTooApplication.location = MellTooApplication.addPostLocation;
        } else {
            mEnterLocationEditText.setText(MellTooApplication.location);
        }
        // a city picked from the list (MellTooUtil.showCityDialog) is submitted at once
        if (getIntent().hasExtra("key") || MellTooConstants.LOCATION_CHANGED_FROM_BROWSE) {
            // Runs the whole submit path in onClick at once, so with manual checked and non-blank
            // text a geocoding request starts straight away.
            mSubmitButton.performClick();
        }
    }

    /**
     * Without a stored push registration id, registration is started. Otherwise a SaveApplication
     * request is sent at most once per process, guarded by a static flag that is set before the
     * network check, so an offline attempt is not retried while the flag stays true.
     */
    private void registerForPush() {
        if (mDefaultPreferences.getString(MellTooConstants.PREFPUSHREGISTRATIONID, "").equals("")) {
            MellTooUtil.RegisterPushAccounts(ActivitySelectLocation.this);

        } else {
            if (!MellTooConstants.IS_SAVE_APPLICATION_SERVICE_HIT) {

                MellTooConstants.IS_SAVE_APPLICATION_SERVICE_HIT = true;

                if (MellTooUtil.isNetworkAvailable(ActivitySelectLocation.this)) {

                    // The request runs on its own thread because Android forbids network I/O on
                    // the UI thread, and any exception is only printed.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {

                                JSONObject json = new JSONObject();
                                json.put("appName", "1");
                                json.put("userId", mDefaultPreferences.getString("userid", ""));
                                json.put("deviceToken", mDefaultPreferences.getString(
                                        MellTooConstants.PREFPUSHREGISTRATIONID, ""));
                                json.put("deviceType", "2");

                                MellTooUtil.httpPostRequestToServer(
                                        "SaveApplication", json);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }).start();
                }
            }
        }
    }

    /**
     * Initialize all UI related objects
     */
    private void initUI() {

        mUseGpsRadioButton = (RadioButton) findViewById(R.id.activity_select_location_use_gps_radio);
        mSearchManuallyRadioButton = (RadioButton) findViewById(R.id.activity_select_location_search_manually_radio);
        mEnterLocationEditText = (AutoCompleteTextView) findViewById(R.id.activity_select_location_bottom_enter_location);
        mSubmitButton = (Button) findViewById(R.id.activity_select_location_bottom_submit);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mTopBarBackImageView = (ImageView) findViewById(R.id.activity_select_location_top_back);
        mTopBarLogoImageView = (ImageView) findViewById(R.id.activity_select_location_top_app_icon);
        mRadioGroup = (RadioGroup) findViewById(R.id.activity_select_location_center_radio_group);

        // The field stays non-focusable until the manual radio makes it focusable in touch mode.
        mEnterLocationEditText.setFocusable(false);

        mSubmitButton.setOnClickListener(this);
        mTopBarBackImageView.setOnClickListener(this);
        mTopBarLogoImageView.setOnClickListener(this);
        // Suggestions drop down after a single typed character.
        mEnterLocationEditText.setThreshold(1);

        mEnterLocationEditText.addTextChangedListener(new MyTextWatcher());
        mRadioGroup.setOnCheckedChangeListener(new MyCheckChangeListener());
    }

    /**
     * With the help of this location is being fetched using latitude and
     * longitude.
     */
    private void obtainLocationFromGoogleReverseGeocodingApi(String from) {
        if (MellTooUtil.isNetworkAvailable(this)) {
            mObtainLocationfromLatLong = new ObtainAddressFromLatLong(
                    this,
                    from).execute();
        } else {
            MellTooUtil.showMsgDialog(this, getResources().getString(R.string.app_name), getResources()
                    .getString(R.string.no_internet));
        }

    }

    /**
     * Both flags default to false, so on a fresh install neither radio is checked and submit
     * answers with the select-a-method message.
     */
    private void initializeSelectedMethodFromPreferences() {
        mUseGpsRadioButton.setChecked(mDefaultPreferences.getBoolean("gps", false));
        mSearchManuallyRadioButton.setChecked(mDefaultPreferences.getBoolean("manual", false));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MellTooUtil.googleAnalytics("select location", ActivitySelectLocation.this);
    }

    /**
     * Dismiss mProgressWhileGettingLocationViaGPS Progress Dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressWhileGettingLocationViaGPS != null && mProgressWhileGettingLocationViaGPS.
                isShowing()) {
            mProgressWhileGettingLocationViaGPS.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first so the progress or message dialog that follows is not
        // covered. Manual mode is checked before GPS, and with no network nothing is sent.
        if (v == mSubmitButton) {

            /** hide the key board when submit button in clicked * */

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // If Internet connection is available.
            if (MellTooUtil.isNetworkAvailable(this)) {
                if (mSearchManuallyRadioButton.isChecked()) {

                    // Location entered by user.
                    String location = mEnterLocationEditText.getText()
                            .toString();

                    // Whitespace-only input such as "   " trims to length 0 and gets the
                    // inappropriate-location message.
                    if (location.trim().length() > 0) {

                        Log.e("coming here", location);

                        // Both branches send the same request; only a returning user has the
                        // manual flags written before it. On first use they are written by
                        // geoCoding, and only when the response is OK.
                        if (mPrivatePreferences.getBoolean("first", true)) {

                            geoCodingApi(location.trim(), mFromFragmentAddPost);

                        } else {

                            mDefaultPreferences.edit()
                                    .putBoolean("manual", true)
                                    .putBoolean("gps", false).commit();

                            geoCodingApi(location.trim(), mFromFragmentAddPost);

                        }


                    } else {

                        Log.e("coming here", location);

                        MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.inappropriate_location));
                    }

                } else if (mUseGpsRadioButton.isChecked() && mIsLocationObtainedGps) {
                    handleWhenLocationObtainedFromGPS();
                } else {
                    MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.select_a_method));
                }
            } else {
                MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
            }

        } else if (v == mTopBarBackImageView || v == mTopBarLogoImageView) {
            finish();
        }
    }

    /**
     * This method launches geo Coding Async Task.
     *
     * @param location            Location text entered by the user.
     * @param fromFragmentAddPost If location is for post.
     */
    private void geoCodingApi(String location, String fromFragmentAddPost) {

        if (MellTooUtil.isNetworkAvailable(this)) {

            mDialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_msg));
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);

            mGeoCodingAsync = new GeoCodingAsyncTask(this, this, location, fromFragmentAddPost).execute();
        } else {
            MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
        }
    }

    /**
     * @param mLocationList This method sets Location Adapter for automatic suggestion of
     *                      location while you type in EditText for location.
     */
    public void adapter(final ArrayList<String> mLocationList) {
        ArrayList<String> mResultList = new ArrayList<String>();
        for (int i = 0; i < mLocationList.size(); i++) {

            String listItem = mLocationList.get(i);

            try {
                JSONObject jObject = new JSONObject(listItem);
                String result = jObject.getString("description");

                mResultList.add(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, mResultList);

        adapter.notifyDataSetChanged();
        mEnterLocationEditText.setAdapter(adapter);

        mEnterLocationEditText
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String cityString = getCityCountry(mLocationList,
                                position);

                        // Replaces the long description with the short "city, country" form, which
                        // counts as typing and so starts another suggestion search.
                        mEnterLocationEditText.setText(cityString);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Tasks still running are cancelled and the handler's pending messages dropped before the
        // activity is torn down.
        cancelAllAsyncTasks();
        isLocationFetchingCancelled = true;
        if (mAddressHandlerFromGPS != null)
            mAddressHandlerFromGPS.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Split location into city ,country by comma.
     *
     * @param list     JSON strings of the suggested places.
     * @param position Position of the selected item in the displayed list.
     * @return "city, country" when at least three terms exist, otherwise the description.
     */
    private String getCityCountry(ArrayList<String> list, int position) {

        String result = "";

        String listString = list.get(position);

        try {

            JSONObject jObject = new JSONObject(listString);
            String termsString = jObject.getString("terms");

            JSONArray jsonArray = new JSONArray(termsString);

            if (jsonArray.length() >= 3) {

                int lastposition = jsonArray.length() - 1;

                JSONObject countryJsonObject = jsonArray
                        .getJSONObject(lastposition);
                String country = countryJsonObject.getString("value");

                // The locality is taken two entries before the country, skipping the one in
                // between.
                int LocalityPosition = lastposition - 2;

                JSONObject localityJsonObject = jsonArray
                        .getJSONObject(LocalityPosition);
                String locality = localityJsonObject.getString("value");

                result = locality + "," + " " + country;

            } else {

                result = jObject.getString("description");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Called with the result of the geocoding request. Dismisses mDialog and,
     * when the response is OK, stores the location and closes this screen;
     * otherwise shows an inappropriate location message.
     *
     * @param mAddress            Address that was geocoded.
     * @param mFromAddPost        Non-empty when the location is chosen for a post.
     * @param mAdNotFoundResponse Status returned by the geocoding request.
     */
    public void geoCoding(String mAddress, String mFromAddPost,
                          String mAdNotFoundResponse) {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // On an OK status the address goes to "framgentaddpostlocation" when choosing for a post,
        // and to "location" otherwise.
        if (mAdNotFoundResponse.equalsIgnoreCase("OK")) {

            if (mFromAddPost.length() > 0) {

                mDefaultPreferences.edit()
                        .putString("framgentaddpostlocation", mAddress)
                        .commit();
                MellTooConstants.IS_LOCATION_SELECTED_FROM_ADD_POST = true;

            } else {

                mDefaultPreferences.edit().putString("location", mAddress)
                        .commit();

            }

            // First use records manual as the method, clears "first" and opens the browse screen,
            // while later uses only update the flags and close this screen.
            if (mPrivatePreferences.getBoolean("first", true)) {

                SharedPreferences mPref = PreferenceManager
                        .getDefaultSharedPreferences(this);

                SharedPreferences.Editor edit = mPref.edit();

                // The same editor is committed twice, each commit writing the changes pending on
                // it.
                edit.putBoolean("manual", true).commit();
                edit.putBoolean("gps", false).commit();

                mPrivatePreferences.edit().putBoolean("first", false).commit();

                startActivity(new Intent(this, MellTooBrowseBaseActivity.class));

                finish();

            } else {

                mDefaultPreferences.edit().putBoolean("manual", true)
                        .putBoolean("gps", false).commit();

                // When the change came from browsing, the browse fragment's posts bean is reset to
                // null.
                if (MellTooConstants.LOCATION_CHANGED_FROM_BROWSE) {
                    MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(null);
                }

                finish();
            }

        } else {

            MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.inappropriate_location));
        }

    }

    /**
     * This is first method is being called when calling reverse_geo_coding api.
     *
     * @param address String which has obtained from google library from the given values of
     *                latitude and longitude.
     * @param mFrom   Comma separated purpose and task of the request.
     */
    public void setAddressAfterReverseGeocodingApi(String address, String mFrom) {
        dismissProgressDialog();

        if (address.equalsIgnoreCase("")) { // When location not found.
            MellTooUtil.showMsgDialog(this, getResources().getString(
                    R.string.app_name), getResources().getString(
                    R.string.location_not_found));
        } else {
            // When found valid location.
            String mPurpose = "";
            String mDoTask = "";

            // For "fromradio,addpost" the purpose is "fromradio" and the task "addpost". For
            // "fromradio," split drops the trailing empty string, so reading index 1 throws, the
            // exception is caught and mDoTask stays "", which selects the branch that writes both
            // keys.
            String[] fromStrings = mFrom.split(",");

            try {
                mPurpose = fromStrings[0];
                mDoTask = fromStrings[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only results requested by the GPS radio are stored and shown. Any other purpose
            // completes the GPS choice at once through handleWhenLocationObtainedFromGPS.
            if (mPurpose.equalsIgnoreCase("fromradio")) {

                if (mDoTask.equalsIgnoreCase("addpost")) {

                    mDefaultPreferences
                            .edit()
                            .putString("framgentaddpostlocation", address)
                            .commit();

                    mIsLocationObtainedGps = true;
                    mEnterLocationEditText.setText(address);

                } else {

                    mDefaultPreferences
                            .edit()
                            .putString("location", address)
                            .putString("framgentaddpostlocation", address)
                            .commit();

                    mIsLocationObtainedGps = true;

                    mEnterLocationEditText.setText(address);

                }

            } else {
                handleWhenLocationObtainedFromGPS();
            }

        }
    }

    /**
     * Only tasks in the RUNNING state are cancelled; pending or finished ones are left as they
     * are.
     */
    private void cancelAllAsyncTasks() {
        if (mObtainLocationfromLatLong != null
                && mObtainLocationfromLatLong.getStatus().equals(
                AsyncTask.Status.RUNNING)) {
            mObtainLocationfromLatLong.cancel(true);
        }
        if (mGeoCodingAsync != null
                && mGeoCodingAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
            mGeoCodingAsync.cancel(true);
        }
        if (mSearchManuallyAsync != null
                && mSearchManuallyAsync.getStatus().equals(
                AsyncTask.Status.RUNNING)) {
            mSearchManuallyAsync.cancel(true);
        }
    }

    /**
     * Mirrors the success path of geoCoding but records gps as the method. mDialog is dismissed in
     * case geoCodingApi left it showing.
     */
    private void handleWhenLocationObtainedFromGPS() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (mPrivatePreferences.getBoolean("first", true)) {

            SharedPreferences mPref = PreferenceManager
                    .getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = mPref.edit();

            edit.putBoolean("gps", true).commit();
            edit.putBoolean("manual", false).commit();

            mPrivatePreferences.edit().putBoolean("first", false).commit();

            startActivity(new Intent(this, MellTooBrowseBaseActivity.class));

            finish();

        } else {

            mDefaultPreferences.edit().putBoolean("gps", true)
                    .putBoolean("manual", false).commit();

            if (MellTooConstants.LOCATION_CHANGED_FROM_BROWSE) {
                MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(null);
            }

            finish();
        }

    }

    /**
     * Also fires when initializeSelectedMethodFromPreferences checks a radio, not only on user
     * taps.
     */
    private class MyCheckChangeListener implements
            RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {

                case R.id.activity_select_location_use_gps_radio:
                    obtainLocationFromGoogleReverseGeocodingApi("fromradio,"
                            + (mFromFragmentAddPost.length() > 0 ? "addpost" : ""));
                    break;

                case R.id.activity_select_location_search_manually_radio:

                    // Clearing the text changes zero characters, so MyTextWatcher starts no search
                    // for it.
                    mEnterLocationEditText.setText("");
                    mEnterLocationEditText.setFocusableInTouchMode(true);

                    break;
            }

        }
    }

    /**
     * Starts a suggestion search for every change that adds characters. Typing "ab" therefore
     * starts two searches, while deleting (count 0) starts none.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (s.length() >= 1) {

                if (count != 0) {


                    // From Honeycomb on, the task runs on the thread pool so searches can overlap.
                    // mSearchManuallyAsync keeps only the newest one, and that is the only one
                    // cancelAllAsyncTasks can reach. The scroll brings the field and its dropdown
                    // into view.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                        mScrollView.scrollTo(0, mScrollView.getBottom());
                        mSearchManuallyAsync = new SearchManuallyAsyncTask(
                                ActivitySelectLocation.this, ActivitySelectLocation.this,
                                s)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        mSearchManuallyAsync = new SearchManuallyAsyncTask(
                                ActivitySelectLocation.this, ActivitySelectLocation.this, s)
                                .execute();
                    }

                }

            }

        }

    }

}
