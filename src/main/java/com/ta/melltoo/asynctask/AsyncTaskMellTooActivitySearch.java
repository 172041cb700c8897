package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.ak.melltoo.mobile.ksa.SearchUserAndTagActivity;
import com.ta.melltoo.ActivitySearchBean;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterActivityMelltooSearchListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link AsyncTask} is used to get the search data
 */
public class AsyncTaskMellTooActivitySearch extends AsyncTask<Void, Void, String> {
//Member variable declaration
	private SearchUserAndTagActivity searchUserAndTagActivity;
	private ProgressDialog mDialog;
	private SharedPreferences mPrefs;
	private ArrayList<ActivitySearchBean> mAllUserList;
	private String mWord;
	private String mFrom;
	//JSON Parsing variable declararions
	private final String NAME = "Name", ID="id", IMAGE_URL="ImageUrl", DESCRIPTION="desc";
	// Constructor for initialising the variables
	public AsyncTaskMellTooActivitySearch(SearchUserAndTagActivity fragmentActivity, String from, String searchtext) {
		mFrom = from;
		searchUserAndTagActivity = fragmentActivity;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(fragmentActivity);
		mWord = searchtext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();			
		mDialog = ProgressDialog.show(searchUserAndTagActivity, "", searchUserAndTagActivity.getResources().getString(R.string.progress_msg));
		// Created on the UI thread before doInBackground fills it. onPostExecute reads it after
		// the background work ends.
		mAllUserList = new ArrayList<ActivitySearchBean>();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Here we are getting the response from the server.
		String result = "";
		String responseString = getResponseFromService();
		if(responseString != null) {
			try {
				JSONObject json = new JSONObject(responseString);
				// get status of request
				String responseStatus = json.getString("Success");
				String msg = json.getString("Message"); 
				// if status is true then do further process
				if(responseStatus.equalsIgnoreCase("true")){
					String arrayString = json.getString("Result");
					// Keeps the list usable even if onPreExecute did not create it.
					if(mAllUserList==null){
						mAllUserList = new ArrayList<ActivitySearchBean>();
					}
					// Creating jsonarray object to parse search data
					JSONArray jsonArray = new JSONArray(arrayString);
					// Each element becomes one bean, appended in server order.
					for (int i = 0; i < jsonArray.length(); i++)
					{
						ActivitySearchBean mAllUserBean = new ActivitySearchBean();
						JSONObject resultJson = jsonArray.getJSONObject(i);
						// Throws JSONException if an element is not an object. That ends the loop,
						// but beans added so far stay in the list.
						JsonDataParser(mAllUserBean, resultJson);
					}
					result = "";

				} else {
					result = msg;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = searchUserAndTagActivity.getResources().getString(R.string.bad_response);
			} catch (Exception e) {
				e.printStackTrace();
				result = searchUserAndTagActivity.getResources().getString(R.string.time_out);
			}
		}else{
			result=searchUserAndTagActivity.getResources().getString(R.string.no_response);
		}		
		return result;
	}

	/**
	 * This method is used to parse the searched data
	 */
	private void JsonDataParser(ActivitySearchBean mAllUserBean, JSONObject resultJson) {
		//parsing json to get search result data
		try {
			// A missing key stops here and leaves later fields unset, but the bean is still added
			// below.
			mAllUserBean.setId(resultJson.getString(ID));
			mAllUserBean.setDescription(resultJson.getString(DESCRIPTION));										
			mAllUserBean.setName(resultJson.getString(NAME));
			mAllUserBean.setImageUrl(resultJson.getString(IMAGE_URL));
		} catch (JSONException e) {
		}
		//adding search result data to Array list
		mAllUserList.add(mAllUserBean);
	} 

	/** This method is used to send a request to server
	 * 
	 * @return response string.
	 */
	private String getResponseFromService()
	{
		// Initializing response string.
		String result = "";

		try {
			// Creating json object for web service call and response parsing.
			JSONObject jobj = new JSONObject();
			if (mFrom.equalsIgnoreCase("SEARCHMELLTOOACTIVITY"))
			{
			} 
			// For a user search every '#' is removed. For a tag search they are removed and one
			// leading '#' is added. For example, "##shoes" becomes "shoes" for a user and "#shoes"
			// for a tag.
			if (MellTooConstants.isUserTapCheck) {
				if(mWord.contains("#")){
					mWord = mWord.replaceAll("#", "");
				}
			} else {
				/****for tag*****/
				if(mWord.contains("#")){
					mWord = mWord.replaceAll("#", "");
				}
				mWord = "#"+mWord;
			}
			// Here we are sending json request on webservice.
			jobj.put("word", mWord);
			jobj.put("userId", mPrefs.getString("userid", ""));
			jobj.put("Language", mPrefs.getString("languageprefkey", ""));
			// Runs even when the word is empty after stripping, so a user search for "#" sends an
			// empty word.
			result = MellTooUtil.httpPostRequestToServer("SearchUsernameandpost", jobj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-empty list is shown even if parsing failed partway. The error text only appears
		// when no result was collected.
		super.onPostExecute(result);
		// dismiss the dialog when we get response
		mDialog.dismiss();
		//checking the number of search result line
		if(mAllUserList.size()!=0)
		{
			//setting data to activity searchUserAndTagActivity
			searchUserAndTagActivity.setListViewAdapter(new AdapterActivityMelltooSearchListView(searchUserAndTagActivity, mAllUserList, mFrom));
		} else{
			// if no result show the error, or else the "NO RESULT FOUND" message
			Toast.makeText(searchUserAndTagActivity, result.length() > 0 ? result : searchUserAndTagActivity.getResources().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
			// A null adapter clears any earlier results from the list view.
			searchUserAndTagActivity.setListViewAdapter(null);
		}
	}
}
