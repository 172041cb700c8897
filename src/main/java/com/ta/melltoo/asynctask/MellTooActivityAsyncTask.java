/*
 * Posts the stored user id and language to GetActivityByUserId off the UI thread and parses the
 * answer's Result into an unread count and four lists. It returns "" on success, or a message to
 * show. onPostExecute treats an empty string as success: it saves the unread count as
 * total_unread, refreshes the base fragment's badge and bean, and also updates
 * FragmentMellTooActivity when mFrom names that screen. Any other string goes to a dialog.
 * mMellTooActivityBean is written in the background and read only in onPostExecute, so AsyncTask's
 * ordering hands it across threads.
 */
package com.ta.melltoo.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.MellTooActivityBean;
import com.ta.melltoo.bean.MellTooFragmentActivityBean;
import com.ta.melltoo.fragment.FragmentMellTooActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's Activity feed (GetActivityByUserId) into a MellTooActivityBean, keeps it
 * and the unread count in MellTooBrowseBaseActivity and shows it in FragmentMellTooActivity.
 */
public class MellTooActivityAsyncTask extends AsyncTask<Void, Void, String> {
	/**
	 * Source of the preferences, the string resources and the error dialog's context.
	 */
	private FragmentActivity mActivity;
	private SharedPreferences mPrefs;
	/**
	 * Caller's tag, compared case-insensitively with "FragmentMellTooActivity" once the load
	 * succeeds.
	 */
	private String mFrom;
	/**
	 * Stays null until an answer with Success "true" has been fully parsed.
	 */
	private MellTooActivityBean mMellTooActivityBean;
	/** An item in two lists is one bean: read in one, read in the other. */
	private Map<String, MellTooFragmentActivityBean> mItems = new HashMap<String, MellTooFragmentActivityBean>();

	// pullMode, isLoadMore, tag, lastTimeStamp, activityList: paging of the feed; the only caller
	// asks for the first page ("", false, "", "", null) and the request carries no paging keys.
	public MellTooActivityAsyncTask(FragmentActivity activity, String pullMode, boolean isLoadMore, String tag,
			String lastTimeStamp, List<MellTooFragmentActivityBean> activityList, String from) {
		mActivity = activity;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mFrom = from;
	}

	@Override
	protected String doInBackground(Void... params) {
		// When building the request fails, the helper returns "" rather than null, so that case
		// reaches the JSON parser and ends as bad_response. Only a null answer counts as no
		// response.
		String responseString = getResponseFromServer();
		String result = "";
		if (responseString != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				String successString = jsonObject.getString("Success");
				// Message is read before the Success check, so a failure text from the server
				// becomes the result shown in the dialog. getString throws if either key is
				// missing, which lands in the catch.
				result = jsonObject.getString("Message");
				if (successString.equalsIgnoreCase("true")) {
					// getString returns an object's JSON text, so the re-parse accepts Result
					// whether it is sent as nested JSON or as a string holding JSON.
					JSONObject resultJson = new JSONObject(jsonObject.getString("Result"));
					mMellTooActivityBean = new MellTooActivityBean();
					mMellTooActivityBean.setTotalUnread(resultJson.getString("TotalUnread"));
					mMellTooActivityBean.setAllActivityList(parseActivityList(resultJson, "AllActivityList"));
					mMellTooActivityBean.setChatsList(parseActivityList(resultJson, "ChatsList"));
					mMellTooActivityBean.setLikeandFollowList(parseActivityList(resultJson, "LikeandFollowList"));
					mMellTooActivityBean.setReviewsList(parseActivityList(resultJson, "ReviewsList"));
					// Reached only if all four lists parsed. The empty string is the success
					// signal that onPostExecute tests for.
					result = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = mActivity.getResources().getString(R.string.bad_response);
			}
		} else {
			result = mActivity.getResources().getString(R.string.no_response);
		}
		return result;
	}

	private String getResponseFromServer() {
		String response = "";
		JSONObject sendJSONObject = new JSONObject();
		try {
			sendJSONObject.put("UserID", mPrefs.getString("userid", ""));
			sendJSONObject.put("Language", mPrefs.getString("languageprefkey", ""));
			response = MellTooUtil.httpPostRequestToServer("GetActivityByUserId", sendJSONObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	private List<MellTooFragmentActivityBean> parseActivityList(JSONObject resultJson, String key) throws JSONException {
		List<MellTooFragmentActivityBean> list = new ArrayList<MellTooFragmentActivityBean>();
		// A missing key, or text that is not a JSON array, throws and fails the whole load.
		JSONArray jsonArray = new JSONArray(resultJson.getString(key));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			// Lists are parsed in the order All, Chats, LikeandFollow, Reviews, so a shared bean
			// ends with the values of the last list that holds it. For example, an id present in
			// AllActivityList and ChatsList carries ChatsList's fields.
			MellTooFragmentActivityBean bean = mItems.containsKey(json.getString("Activityid"))
					? mItems.get(json.getString("Activityid")) : new MellTooFragmentActivityBean();
			mItems.put(json.getString("Activityid"), bean);
			bean.setActivityid(json.getString("Activityid"));
			bean.setUserID(json.getString("UserID"));
			bean.setPostId(json.getString("PostId"));
			bean.setReviewId(json.getString("ReviewId"));
			bean.setTag(json.getString("Tag"));
			bean.setIsRead(json.getString("IsRead"));
			bean.setMessage(json.getString("Message"));
			bean.setImgUrl(json.getString("ImgUrl"));
			list.add(bean);
		}
		return list;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result.equalsIgnoreCase("")) {
			// commit writes synchronously on the UI thread before the base fragment is refreshed.
			mPrefs.edit().putString("total_unread", mMellTooActivityBean.getTotalUnread()).commit();
			MellTooBrowseBaseActivity.getBaseFragment().setUnreadNumber();
			MellTooBrowseBaseActivity.getBaseFragment().setMellTooActivityBean(mMellTooActivityBean);
			// Other callers refresh only the base fragment.
			if (mFrom.equalsIgnoreCase("FragmentMellTooActivity")) {
				FragmentMellTooActivity.getInstance().setMellTooActivityBean(mMellTooActivityBean);
			}
		} else {
			// result is either the server's Message or one of the two local error strings.
			MellTooUtil.showMsgDialog(mActivity, mActivity.getResources().getString(R.string.app_name), result);
		}
	}
}
