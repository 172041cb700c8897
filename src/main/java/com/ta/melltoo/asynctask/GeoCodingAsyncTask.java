/*
 * Geocodes a free-text address in the background by calling the Google Geocoding JSON endpoint,
 * then reports the outcome to whichever of two screens created the task. With a location-selection
 * screen, a successful lookup also writes the coordinates to default shared preferences, under
 * keys chosen by fromAddPost. With a chat location screen, the coordinates are passed back
 * directly. doInBackground returns the API status when it equals "ok" ignoring case, and ""
 * otherwise; onPostExecute forwards that value.
 */
package com.ta.melltoo.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityChatLocation;
import com.ta.ak.melltoo.mobile.ksa.ActivitySelectLocation;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoCodingAsyncTask extends AsyncTask<Void, Void, String> {
	String mAddress = new String("");
	String mSendAddress = new String("");
	String mUrl = new String("");
	String mCity = new String("");
	/**
	 * lat and lon start as ""; they are filled from the result list and read in onPostExecute by
	 * the chat caller.
	 */
	private String lat = "", lon = "";
	private String mFromAddPost = "";
	Context mContext;

	ActivitySelectLocation mObject;
	private ActivityChatLocation mChatObject;
	SharedPreferences mPreferences;
	SharedPreferences.Editor mEditor;

	/**
	 * A non-empty fromAddPost selects the add-post preference keys. mSendAddress keeps the raw
	 * address for the callback, because mAddress is overwritten with its URL-encoded form.
	 */
	public GeoCodingAsyncTask(Context context, ActivitySelectLocation activitySelectLocation, String address, String fromAddPost) {
		mContext = context;
		mAddress = address;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mPreferences.edit();
		mObject = activitySelectLocation;
		mSendAddress = address;
		mFromAddPost = fromAddPost;
	}

	/**
	 * This constructor leaves mObject null, so no preferences are written and onPostExecute takes
	 * the chat branch.
	 */
	public GeoCodingAsyncTask(Context context, ActivityChatLocation activityChatLocation, String address) {
		mContext = context;
		mAddress = address;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mPreferences.edit();

		mChatObject = activityChatLocation;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// If encoding throws, mAddress stays unencoded and is put into the URL as it is.
			mAddress = URLEncoder.encode(mAddress.toString(), "UTF-8");

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		mUrl = "http://" + MellTooConstants.GOOGLE_HOST + "/maps/api/geocode/json?address=" + mAddress + "&sensor=false";

		// A null response skips parsing and the task returns "".
		String responseString = MellTooUtil.httpGetRequestToServer(mUrl);
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				String status = jsonObject.getString("status");
				// Only an "ok" status is parsed; any other status falls through to the final
				// return of "".
				if (status.equalsIgnoreCase("ok")) {
					String results = jsonObject.getString("results");
					JSONArray detailsJsonArray = new JSONArray(results);
					// The loop stops at the first result whose lat and lng are both non-empty, so
					// earlier results only matter if they lack coordinates.
					for (int i = 0; i < detailsJsonArray.length(); i++) {
						JSONObject resultJson = detailsJsonArray.getJSONObject(i);
						String geometry = resultJson.getString("geometry");
						JSONObject geometryJson = new JSONObject(geometry);
						String location = geometryJson.getString("location");
						JSONObject locationJson = new JSONObject(location);
						lat = locationJson.getString("lat");
						lon = locationJson.getString("lng");
						// Preferences are written only for the selection-screen caller, and each
						// result is committed before the break check; the key names must match the
						// readers exactly as they are spelled here.
						if (mObject != null) {
							if (mFromAddPost.length() > 0) {
								mEditor.putString("fragmentaddpostlatitude", lat);
								mEditor.putString("framgentaddpostlongitude", lon);
								mEditor.commit();

							} else {
								mEditor.putString("latitude", lat);
								mEditor.putString("longitude", lon);
								mEditor.commit();
							}

						}
						if (!lat.equalsIgnoreCase("") && !lon.equalsIgnoreCase("")) {
							break;
						}
					}
					return status;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread. The chat screen receives lat and lon, which are still "" if the
		// lookup failed, along with the status string.
		if (mObject != null) {
			mObject.geoCoding(mSendAddress, mFromAddPost, result);
		} else if (mChatObject != null) {
			mChatObject.geoCoding(lat, lon, result);

		}
	}
}
