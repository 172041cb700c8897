/*
 * Decodes an image byte array into a bitmap on a background thread and saves it through
 * MellTooUtil.saveImageToSD under the app's main directory. A progress dialog shows while it
 * works. Back on the main thread, it registers the saved file with the activity's gallery helper
 * and starts cropping.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.ta.ak.melltoo.mobile.ksa.CameraActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

public class AsynctaskSavingImageInGallery extends
		AsyncTask<String, Void, String> {
	private CameraActivity mActivity = null;
	private byte[] data = null;
	private ProgressDialog mDialog;

	public AsynctaskSavingImageInGallery(CameraActivity activity, byte[] data) {
		mActivity = activity;
		this.data = data;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources()
				.getString(R.string.saving_image));
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mDialog.dismiss();
		// The path returned by doInBackground is turned into a gallery Uri, which then opens the
		// crop screen.
		Uri uri = mActivity.addImageToGallery(result, mActivity, "image");
		mActivity.cropImageActivity(uri);
	}

	@Override
	protected String doInBackground(String... sUrl) {
		// data must be non-null because its length is read. decodeByteArray returns null for bytes
		// it cannot decode.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return MellTooUtil.saveImageToSD(bitmap,
				MellTooConstants.MELLTOO_MAIN_DIRECTORY);
	}
}
