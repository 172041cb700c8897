package com.ta.melltoo.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivitySelectLocation;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding: the address of the current latitude/longitude (prefs), "" when
 * not found, handed to ActivitySelectLocation with the request's "purpose,task".
 */
public class ObtainAddressFromLatLong extends AsyncTask<Void, Void, String> {
	private ActivitySelectLocation mActivity;
	private String mFrom;

	public ObtainAddressFromLatLong(ActivitySelectLocation activity, String from) {
		mActivity = activity;
		mFrom = from;
	}

	@Override
	protected String doInBackground(Void... params) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		String url = "http://" + MellTooConstants.GOOGLE_HOST + "/maps/api/geocode/json?latlng="
				+ prefs.getString("latitude", "") + "," + prefs.getString("longitude", "") + "&sensor=false";
		String responseString = MellTooUtil.httpGetRequestToServer(url);
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
					return jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	protected void onPostExecute(String address) {
		super.onPostExecute(address);
		mActivity.setAddressAfterReverseGeocodingApi(address, mFrom);
	}
}
