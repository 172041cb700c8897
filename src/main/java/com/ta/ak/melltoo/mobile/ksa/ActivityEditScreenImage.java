/*
 * Shows one picture of the post being composed, whose media list is FragmentAddPost.mUriList, and
 * lets the user rotate or delete it before going back. The static mPosition selects the entry;
 * changeBitmap loads it, and for items whose type is not "image" a thumbnail is shown instead.
 * Each rotation is queued in the backGroundJobOfSaving task as a position and bitmap pair, and
 * deletions shift those queued positions. The tick button runs the task, which overwrites each
 * queued Uri with a JPEG and then closes the screen; the back and camera-plus buttons close it
 * without writing anything.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ta.melltoo.adapter.AdapterCameraActivity;
import com.ta.melltoo.fragment.FragmentAddPost;
import com.ta.melltoo.utils.UtilsMellToo;

import eu.janmuller.android.simplecropimage.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ActivityEditScreenImage extends Activity implements View.OnClickListener {

	private Bitmap willEditBitmap;
	private ImageView mCropImageView, dustBinImageView, mRightTickImageView, CameraPlusImageView, mBackbutton;
	private ImageView rotatingImageView;
	private GridView mGridView;
	/**
	 * Static index into FragmentAddPost.mUriList; onCreate reads it at once, so it must hold a
	 * valid index before the activity is created.
	 */
	public static int mPosition;
	private AdapterCameraActivity adapter;
	/**
	 * One task per screen collects every rotation until the tick button runs it; an AsyncTask
	 * instance can only be executed once.
	 */
	private backGroundJobOfSaving asyncTaskBackGroundJobOfSaving;
	private int mDegreesRotated = 0;
	private static final int ROTATE_NINETY_DEGREES = 90;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_image_screen);
		InitUI();
		try {
			// Load errors are swallowed, leaving the image view empty.
			changeBitmap(mPosition);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		asyncTaskBackGroundJobOfSaving = new backGroundJobOfSaving(this);

	}

	private void InitUI() {

		mCropImageView = (ImageView) findViewById(R.id.rotatingImageView);
		rotatingImageView = (ImageView) findViewById(R.id.rotating_image_view);
		dustBinImageView = (ImageView) findViewById(R.id.dust_bin_image_view);
		mRightTickImageView = (ImageView) findViewById(R.id.imageView4);
		CameraPlusImageView = (ImageView) findViewById(R.id.camera_plus);
		mBackbutton = (ImageView) findViewById(R.id.imageView2);
		mGridView = (GridView) findViewById(R.id.gridView1);
		mBackbutton.setOnClickListener(this);
		mRightTickImageView.setOnClickListener(this);
		CameraPlusImageView.setOnClickListener(this);
		dustBinImageView.setOnClickListener(this);
		rotatingImageView.setOnClickListener(this);
		adapter = new AdapterCameraActivity(this, "editimageactivity");
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView4:
			savingData();
			break;
		case R.id.imageView2:
			finish();
			break;
		// Returns to the previous screen just like the back button, and queued rotations are
		// dropped.
		case R.id.camera_plus:
			finish();
			break;
		case R.id.dust_bin_image_view:
			deleteImage();
			break;
		case R.id.rotating_image_view:
			rotateImage(ROTATE_NINETY_DEGREES);
			break;
		default:
			break;
		}

	}

	private void savingData() {
		asyncTaskBackGroundJobOfSaving.execute();
	}

	private void deleteImage() {
		// The queued edits must be shifted right after the list removal, or they would be written
		// to the wrong Uris.
		FragmentAddPost.mUriList.remove(mPosition);
		asyncTaskBackGroundJobOfSaving.remove(mPosition);
		// Deleting the first item, or the last one left, closes the screen; e.g. deleting position
		// 3 of 5 instead shows position 2.
		if (FragmentAddPost.mUriList.size() == 0 || mPosition == 0) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
			try {
				mPosition = mPosition - 1;
				changeBitmap(mPosition);
			} catch (Exception e) {

			}
		}
	}

	public void rotateImage(int degrees) {
		// Only items of type "image" can be rotated; for anything else a toast is shown.
		if (FragmentAddPost.mUriList.get(mPosition).getmType().equalsIgnoreCase("image")) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// Each tap rotates the bitmap already on screen, so three taps show a 270-degree
			// rotation.
			willEditBitmap = Bitmap.createBitmap(willEditBitmap, 0, 0, willEditBitmap.getWidth(), willEditBitmap.getHeight(), matrix, true);
			mCropImageView.setImageBitmap(willEditBitmap);
			mDegreesRotated += degrees;
			mDegreesRotated = mDegreesRotated % 360;
			// Every tap queues a new entry, even for the same position; saving writes entries in
			// queue order, so the latest rotation of a position is the one that ends up in its
			// file.
			asyncTaskBackGroundJobOfSaving.add(mPosition, willEditBitmap);
		} else {
			Toast.makeText(this, "Can't rotate video", Toast.LENGTH_LONG).show();
		}
	}

	public void changeBitmap(int position) throws FileNotFoundException, IOException {
		mPosition = position;
		// The bitmap is decoded from the Uri itself, so rotations not yet saved are not shown when
		// this position is loaded again.
		willEditBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), FragmentAddPost.mUriList.get(mPosition).getmUri());
		if (FragmentAddPost.mUriList.get(position).getmType().equalsIgnoreCase("image")) {
			mCropImageView.setImageBitmap(willEditBitmap);
		} else {
			// For non-image items the decoded bitmap is replaced by a thumbnail built by
			// UtilsMellToo.createThumb.
			willEditBitmap = UtilsMellToo.createThumb(FragmentAddPost.mUriList.get(position).getmUri(), this);
			mCropImageView.setImageBitmap(willEditBitmap);
		}
	}

	// writes the rotated bitmaps back to their uris, then closes the screen
	private class backGroundJobOfSaving extends AsyncTask<String, Void, String> {

		private Activity mActivity;
		private ProgressDialog mDialog;
		/**
		 * Parallel lists: entry i of positionArray is the mUriList index that bitmapArray entry i
		 * will be written to.
		 */
		private ArrayList<Integer> positionArray;
		private ArrayList<Bitmap> bitmapArray;
		private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

		public backGroundJobOfSaving(Activity mActivity) {
			this.mActivity = mActivity;
			positionArray = new ArrayList<Integer>();
			bitmapArray = new ArrayList<Bitmap>();
		}

		// drops the edits of the deleted image; the images after it move up one place
		public void remove(int mPosition) {
			// Walking backwards keeps the indices of unvisited entries valid while entries are
			// removed; e.g. positions [1,3,4] after deleting 3 become [1,3].
			for (int index = positionArray.size() - 1; index >= 0; index--) {
				if (positionArray.get(index) == mPosition) {
					positionArray.remove(index);
					bitmapArray.remove(index);
				} else if (positionArray.get(index) > mPosition) {
					positionArray.set(index, positionArray.get(index) - 1);
				}
			}
		}

		public void add(int mPosition, Bitmap willEditBitmap) {
			positionArray.add(mPosition);
			bitmapArray.add(willEditBitmap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
		}

		@Override
		protected String doInBackground(String... params) {
			ContentResolver contentResolver = this.mActivity.getContentResolver();

			// Entries are written in the order they were queued, so a later rotation of a position
			// overwrites an earlier one.
			for (int counter = 0; counter < positionArray.size(); counter++) {
				savingDataIntoFiles(counter, contentResolver);
			}

			return null;
		}

		private void savingDataIntoFiles(int counter, ContentResolver contentResolver) {
			try {
				// Any failure, such as an index no longer in the list, is swallowed and only this
				// entry is skipped.
				Uri mSaveUri = FragmentAddPost.mUriList.get(positionArray.get(counter)).getmUri();
				Bitmap croppedImage = bitmapArray.get(counter);

				if (mSaveUri != null) {
					OutputStream outputStream = null;
					try {
						outputStream = contentResolver.openOutputStream(mSaveUri);
						if (outputStream != null) {
							// The rotated bitmap replaces the content at the item's own Uri as a
							// JPEG with quality 90.
							croppedImage.compress(mOutputFormat, 90, outputStream);
						}
					} catch (IOException ex) {
						Log.e("ERROR:", "Cannot open file: " + mSaveUri, ex);
					} finally {
						Util.closeSilently(outputStream);
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			// The screen closes after saving whether or not any write succeeded; no result is
			// returned to the caller.
			mActivity.finish();
		}
	}
}
