/*
 * Fetches the currency list from the GetCurrencyList endpoint under a cancelable progress dialog
 * and gives it to the add-post fragment as three parallel arrays of names, ids and symbols. The
 * reply is parsed as a JSON array of objects with "currency", "id" and "Symbol" keys and collected
 * into three lists, which are then turned into arrays. Every path in doInBackground returns "", so
 * onPostExecute only dismisses the dialog.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.fragment.FragmentAddPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrencyAsyncTask extends AsyncTask<Void, Void, String> {
	private FragmentAddPost fragmentActivity;
	private ProgressDialog mDialog;
	private ArrayList<String> currency = new ArrayList<String>();
	private ArrayList<String> currencyId = new ArrayList<String>();
	private ArrayList<String> currencySymbol = new ArrayList<String>();

	static final String KEY_ITEM = "ArrayOfCurrencyList";
	static final String KEY_CURRENCY = "currency";
	static final String KEY_CURRENCY_SYMBOL = "Symbol";
	static final String KEY_ID = "id";
	/**
	 * These arrays are filled as a side effect of convertingListToArr, not by direct assignment in
	 * doInBackground.
	 */
	private String[] idArray,symbolArray;

	private JSONArray array;

	public GetCurrencyAsyncTask(FragmentAddPost fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// fragmentActivity.getActivity() must be non-null when the task is executed, or this call
		// throws.
		mDialog = ProgressDialog.show(fragmentActivity.getActivity(), "", fragmentActivity.getActivity().getResources().getString(R.string.progress_msg));
		mDialog.setCancelable(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = getResponseFromWebService();
		if (response == null) {
			return "";
		}
		try {
			// A malformed reply or an item missing one of the keys throws JSONException; the catch
			// then skips setCurrencyData, and the fragment gets no data.
			array = new JSONArray(response);

			for (int i = 0; i < array.length(); i++) {

				JSONObject jObj = array.getJSONObject(i);
				currency.add(jObj.getString(KEY_CURRENCY));
				currencyId.add(jObj.getString(KEY_ID));
				currencySymbol.add(jObj.getString(KEY_CURRENCY_SYMBOL));

			}
			// Java evaluates arguments left to right, so convertingListToArr runs first and fills
			// idArray and symbolArray before they are read. This call runs on the background
			// thread.
			fragmentActivity.setCurrencyData(convertingListToArr(), idArray,symbolArray);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return "";
	}

	/**
	 * Each parsed item adds to all three lists together, so their sizes are equal and one index
	 * covers them all; for example, two items give three arrays of length 2.
	 */
	private String[] convertingListToArr() {

		String[] currencyArr = new String[currency.size()];
		idArray = new String[currencyId.size()];
		symbolArray = new String[currencySymbol.size()];
		for (int i = 0; i < currency.size(); i++) {
			idArray[i] = currencyId.get(i);
			currencyArr[i] = currency.get(i);
			symbolArray[i] = currencySymbol.get(i);
		}
		return currencyArr;
	}

	private String getResponseFromWebService() {
		String response = MellTooUtil.httpGetRequestToServer(MellTooConstants.API_URL + "GetCurrencyList");
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mDialog.dismiss();

	}
}
