/*
 * Fetches the category list from the PopulateCategories service. When the caller passes an empty
 * from value, it stores the raw Result JSON string in shared preferences under category_json.
 * doInBackground keeps the Result text in resultJson and returns an empty string on success, and
 * onPostExecute writes it on the UI thread.
 */
package com.ta.melltoo.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskPopulateCategories extends AsyncTask<Void, Void, String>{

	FragmentActivity mActivity;
	private SharedPreferences mPreference;
	/**
	 * Caller marker; only an empty value enables caching.
	 */
	public String from;
	private String resultJson = "";
	public String check;
	LayoutInflater inflater;
	FragmentActivity mFragmentObject;
	SharedPreferences.Editor prefsEditor;

	public AsyncTaskPopulateCategories(FragmentActivity activity, String from) {

		mActivity = activity;
		this.from = from;
		mPreference = PreferenceManager.getDefaultSharedPreferences(mActivity);
		prefsEditor = mPreference.edit();

	}


	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected String doInBackground(Void... params) {

		String returnMessage = "";
		String jsonResponseString = obtainResponseFromService();

		if (jsonResponseString != null) {
			try {

				JSONObject jObject = new JSONObject(jsonResponseString);
				String status = jObject.getString("Success");
				returnMessage = jObject.getString("Message");

				// When Success is not "true", the server Message is returned and resultJson stays
				// empty.
				if (status.equalsIgnoreCase("true")) {
					resultJson = jObject.getString("Result");
					returnMessage="";


				} 
				return returnMessage;
			} catch (JSONException e) {
				// A parse failure falls through to the no_response message below, as does a null
				// reply.
				e.printStackTrace();
			}
		}
		returnMessage = mActivity.getResources().getString(R.string.no_response);

		return returnMessage;
	}

	private String obtainResponseFromService() {

		String jsonResponseString = "";
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("Language", mPreference.getString("languageprefkey", ""));
			jsonResponseString = MellTooUtil.httpPostRequestToServer("PopulateCategories", jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResponseString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result.length() <= 0)
		{

			// Categories are cached in preferences only for the default caller
			if(from.equalsIgnoreCase(""))
			{
				prefsEditor.putString("category_json",resultJson);
				// commit writes synchronously, so the cached categories are stored by the time it
				// returns.
				prefsEditor.commit();
			}
		}		
	}

}
