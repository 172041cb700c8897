package com.ta.melltoo.asynctask;

import android.app.Activity;

import com.ta.ak.melltoo.mobile.ksa.MellTooApplication;
import com.ta.melltoo.bean.ImageListBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a new post: the same SaveItem request as EditIamgeJsonServiceAsyncTask
 * (PostID ""). On the answer it keeps the new post's id, cover image, name and price
 * for FragmentBrowse's "share on Facebook" offer, then returns to the browse screen.
 */
public class SendIamgeJsonServiceAsyncTask extends EditIamgeJsonServiceAsyncTask {

	public SendIamgeJsonServiceAsyncTask(Activity context, ArrayList<ImageListBean> mUriList, String param) {
		super(context, mUriList, param);
	}

	@Override
	protected void onPostExecute(String response) {
		try {
			JSONObject form = new JSONObject(mJsonString);
			MellTooApplication.mPostName = form.getString("ProductName");
			MellTooApplication.mPrice = form.getString("ListingPrice");
			// Result: the saved post (PostId, imageview1..4, activeimage)
			JSONObject post = new JSONObject(new JSONObject(response).getString("Result"));
			MellTooApplication.mPostId = post.getString("PostId");
			MellTooApplication.mImageUrl = post.getString("imageview" + post.getString("activeimage"));
			if (MellTooApplication.mImageUrl.equals("")) {
				// the cover is the video: its thumbnail
				MellTooApplication.mImageUrl = post.getString("imageview4");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onPostExecute(response);
	}
}
