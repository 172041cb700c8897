/*
 * Runs an autocomplete query for the typed text in the background and delivers the suggestions to
 * whichever of the two location screens created the task. Each constructor sets only its own
 * screen, and onPostExecute picks both the form of the result and its receiver by whether
 * mSelectLocation is non-null. The request goes to MellTooConstants.GOOGLE_HOST over plain http,
 * with the text URL-encoded as UTF-8.
 */
package com.ta.melltoo;

import android.content.Context;
import android.os.AsyncTask;

import com.ta.ak.melltoo.mobile.ksa.ActivityChatLocation;
import com.ta.ak.melltoo.mobile.ksa.ActivitySelectLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place suggestions for the typed text (Google place autocomplete): ActivitySelectLocation
 * gets each prediction as a JSON string, ActivityChatLocation its description.
 */
public class SearchManuallyAsyncTask extends AsyncTask<Void, Void, String> {
	private ActivitySelectLocation mSelectLocation;
	private ActivityChatLocation mChatLocation;
	private String mInput;

	public SearchManuallyAsyncTask(Context context, ActivitySelectLocation activitySelectLocation, CharSequence input) {
		mSelectLocation = activitySelectLocation;
		mInput = input.toString();
	}

	public SearchManuallyAsyncTask(Context context, ActivityChatLocation activityChatLocation, CharSequence input) {
		mChatLocation = activityChatLocation;
		mInput = input.toString();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Spaces and non-ASCII letters are encoded; for example, "New Town" is sent as "New+Town".
		try {
			return MellTooUtil.httpGetRequestToServer("http://" + MellTooConstants.GOOGLE_HOST
					+ "/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(mInput, "UTF-8") + "&sensor=false");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		// The receiver always gets a list: empty when the request gave no response, and holding
		// the entries parsed before any JSON error.
		ArrayList<String> locationList = new ArrayList<String>();
		if (response != null) {
			try {
				JSONArray predictions = new JSONObject(response).getJSONArray("predictions");
				for (int i = 0; i < predictions.length(); i++) {
					JSONObject prediction = predictions.getJSONObject(i);
					// The select screen gets the whole prediction object as JSON text, the chat
					// screen only its description.
					locationList.add(mSelectLocation != null ? prediction.toString() : prediction.getString("description"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mSelectLocation != null) {
			mSelectLocation.adapter(locationList);
		} else {
			mChatLocation.setLocationList(locationList);
		}
	}
}
