/*
 * Runs off the UI thread: it takes the last known GPS fix, or else the network one, and stores it
 * in preferences. It then asks the Google geocoding web service about that point and returns the
 * first result's formatted address. onPostExecute passes the address to the activity together with
 * mFrom. The address is "" when there is no fix, no answer, a non-OK status or no result.
 */
package com.ta.melltoo.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivitySelectLocation;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding: the address of the device's current position (stored as the
 * location's, or the post's, latitude/longitude), "" when not found, handed to
 * ActivitySelectLocation with the request's "purpose,task".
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
		LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Neither provider has a stored fix, so nothing is saved and the activity receives "".
		if (location == null) {
			return "";
		}
		String lat = String.valueOf(location.getLatitude()), lng = String.valueOf(location.getLongitude());
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
		// A caller tag ending in "addpost" keeps the add-post coordinates apart from the ones
		// under latitude/longitude.
		if (mFrom.endsWith("addpost")) {
			editor.putString("fragmentaddpostlatitude", lat).putString("framgentaddpostlongitude", lng);
		} else {
			editor.putString("latitude", lat).putString("longitude", lng);
		}
		editor.commit();
		String url = "http://" + MellTooConstants.GOOGLE_HOST + "/maps/api/geocode/json?latlng="
				+ lat + "," + lng + "&sensor=false";
		String responseString = MellTooUtil.httpGetRequestToServer(url);
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
					// An OK status with an empty results array throws here, and the catch turns it
					// into "".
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
