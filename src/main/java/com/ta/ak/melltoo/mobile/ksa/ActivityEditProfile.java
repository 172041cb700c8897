/*
 * Lets the signed-in user edit the profile details and picture kept in default SharedPreferences,
 * and sends the changes through AsyncTaskEditProfile. initUI fills the fields and both picture
 * views from the stored "username", "email", "location" and "imgurl" values. A pre-draw listener
 * records the picture view's size, and later photo decoding scales to that size. Tapping the
 * picture opens a dialog that starts the camera (request 21) or the gallery picker (request 31).
 * onActivityResult then sets mIsImageSelected and mProfilePicPath, and the top-right icon
 * validates the form and submits those values.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskEditProfile;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityEditProfile extends BaseParentActivity implements View.OnClickListener {

	private ImageView mTopBarBackImageView, mTopRightIcon, mTopLogoImageView, mUserPicImageView, mUserPicBackgroundImageView;
	private EditText mUserNameEditText, mNewPasswordEditText, mConfirmPasswordEditText, mEmailEditText, mPhoneEditText, mLocationEditText;
	private String mUserNameString = "", mNewPasswordString = "", mConfirmPasswordString = "", mEmailString = "", mPhoneString = "", mLocationString = "";
	/**
	 * File path of the newly chosen picture, handed to AsyncTaskEditProfile together with
	 * mIsImageSelected; it stays null until a camera or gallery result arrives.
	 */
	private String mProfilePicPath;
	private SharedPreferences mPrefs;
	/**
	 * Measured size of mUserPicImageView, filled by the pre-draw listener; decoded photos are
	 * scaled to exactly this size, so a result that arrives while both are still 0 makes scaling
	 * throw inside the surrounding catch.
	 */
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	/**
	 * File Uri the camera app writes to; it must outlive the camera round trip, which is why it is
	 * saved and restored through the instance-state Bundle under "uriSavedImage".
	 */
	private Uri mUriSavedImage;
	/**
	 * Set in onActivityResult before the photo is processed, so it is true even when decoding or
	 * display of that photo fails.
	 */
	private boolean mIsImageSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_edit_profile);
		// If the activity was recreated while the camera app was in front, this brings back the
		// output Uri; without it onPhotoTakenFromCamera would read a null Uri.
		if (savedInstanceState != null) {
			mUriSavedImage = savedInstanceState.getParcelable("uriSavedImage");
		}
		initUI();
		getWidthAndHeightOfUserPicImageView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uriSavedImage", mUriSavedImage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MellTooUtil.googleAnalytics("edit profile", this);

	}

	private void initUI() {
		mUserPicImageView = (ImageView) findViewById(R.id.activity_edit_user_profile_pic);
		mUserPicBackgroundImageView = (ImageView) findViewById(R.id.activity_edit_user_profile_background);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mTopBarBackImageView = (ImageView) findViewById(R.id.activity_edit_profile_top_back);
		mTopLogoImageView = (ImageView) findViewById(R.id.activity_edit_profile_top_app_icon);
		mUserNameEditText = (EditText) findViewById(R.id.activity_edit_profile_username);
		mNewPasswordEditText = (EditText) findViewById(R.id.activity_edit_profile_new_password);
		mConfirmPasswordEditText = (EditText) findViewById(R.id.activity_edit_profile_confirm_password);
		mEmailEditText = (EditText) findViewById(R.id.activity_edit_profile_email);
		mPhoneEditText = (EditText) findViewById(R.id.activity_edit_profile_phone);
		mLocationEditText = (EditText) findViewById(R.id.activity_edit_profile_location);

		mTopRightIcon = (ImageView) findViewById(R.id.activity_edit_profile_top_right_icon);

		// Fields start from the last stored profile values, or empty strings if no such key is
		// stored; the password and phone fields start blank.
		mUserNameEditText.setText(mPrefs.getString("username", ""));
		mEmailEditText.setText(mPrefs.getString("email", ""));
		mLocationEditText.setText(mPrefs.getString("location", ""));

		mTopBarBackImageView.setOnClickListener(this);
		mTopLogoImageView.setOnClickListener(this);
		mTopRightIcon.setOnClickListener(this);
		mUserPicImageView.setOnClickListener(this);

		ImageUrlLoaderUtils loader = new ImageUrlLoaderUtils(this);
		// The same stored image URL fills both views; the last argument is false for the
		// background and true for the round profile picture.
		loader.setImage(mUserPicBackgroundImageView, mPrefs.getString("imgurl", ""), false);
		loader.setImage(mUserPicImageView, mPrefs.getString("imgurl", ""), true);
	}

	private void getWidthAndHeightOfUserPicImageView() {
		ViewTreeObserver vto = mUserPicImageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Only the first pass stores the size, because the height is non-zero from then
				// on; the listener is never removed, so it keeps running this check on every draw.
				if (mImageHeight == 0) {
					mImageHeight = mUserPicImageView.getMeasuredHeight();
					mImageWidth = mUserPicImageView.getMeasuredWidth();
				}
				// Returning true lets the current frame draw; returning false would cancel it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mTopBarBackImageView || v == mTopLogoImageView) {
			this.finish();
		} else if (v == mTopRightIcon) {
			// Nothing is read or checked without a network; the user only sees the no-internet
			// message.
			if (MellTooUtil.isNetworkAvailable(this)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard using the tapped icon's window token before any dialog
				// or upload starts.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				mUserNameString = mUserNameEditText.getText().toString();
				mNewPasswordString = mNewPasswordEditText.getText().toString();
				mConfirmPasswordString = mConfirmPasswordEditText.getText().toString();
				mEmailString = mEmailEditText.getText().toString();
				mPhoneString = mPhoneEditText.getText().toString();
				mLocationString = mLocationEditText.getText().toString();
				// When this fails, no message is shown from this method.
				if (validateDetails()) {
					// Both password fields empty means no password change; only the email and the
					// optional phone are checked before submitting.
					if (mNewPasswordString.isEmpty() && mConfirmPasswordString.isEmpty()) {
						if (MellTooUtil.isEmailValid(mEmailString)) {
							if (mPhoneString.length() > 0) {
								// matches() needs the whole string to be exactly ten digits:
								// "0501234567" passes, while "+966501234567" or "050-123-4567"
								// fail.
								String PHONE_PATTERN = "\\d{10}";
								Pattern pattern = Pattern.compile(PHONE_PATTERN);
								Matcher matcher = pattern.matcher(mPhoneString);
								if (matcher.matches()) {
									new AsyncTaskEditProfile(this, mUserNameString, mNewPasswordString, mConfirmPasswordString, mEmailString, mPhoneString, mLocationString, mIsImageSelected, mProfilePicPath)
											.execute();
								} else {
									MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getResources().getString(R.string.invalid_phone));
								}
							} else {
								// An empty phone number skips the pattern check and is submitted
								// as an empty string.
								new AsyncTaskEditProfile(this, mUserNameString, mNewPasswordString, mConfirmPasswordString, mEmailString, mPhoneString, mLocationString, mIsImageSelected,
										mProfilePicPath).execute();
							}
						} else {
							MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.invalid_email));
						}
					} else if (mNewPasswordString.equals(mConfirmPasswordString)) {
						// Requires at least six characters: "abc12" (length 5) shows the too-short
						// message, "abc123" goes on.
						if (mNewPasswordString.length() > 5) {
							if (MellTooUtil.isEmailValid(mEmailString)) {
								if (mPhoneString.length() > 0) {
									String PHONE_PATTERN = "\\d{10}";
									Pattern pattern = Pattern.compile(PHONE_PATTERN);
									Matcher matcher = pattern.matcher(mPhoneString);
									if (matcher.matches()) {
										new AsyncTaskEditProfile(this, mUserNameString, mNewPasswordString, mConfirmPasswordString, mEmailString, mPhoneString, mLocationString, mIsImageSelected,
												mProfilePicPath).execute();
									} else {
										MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getResources().getString(R.string.invalid_phone));
									}
								} else {
									new AsyncTaskEditProfile(this, mUserNameString, mNewPasswordString, mConfirmPasswordString, mEmailString, mPhoneString, mLocationString, mIsImageSelected,
											mProfilePicPath).execute();
								}
							} else {
								MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.invalid_email));
							}
						} else {
							MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.password_too_small));
						}
					} else {
						MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.password_not_match));
					}
				}
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
			}
		} else if (v.getId() == R.id.activity_edit_user_profile_pic) {
			showTakePhotoDialog();
		}

	}

	private boolean validateDetails() {
		// Submission goes on only when MellTooUtil.isFieldEmpty returns true for each of the
		// username, email and location strings, in that order, stopping at the first false.
		return (MellTooUtil.isFieldEmpty(mUserNameString) && MellTooUtil.isFieldEmpty(mEmailString) && MellTooUtil.isFieldEmpty(mLocationString));
	}

	private void onPhotoTakenFromgallery(Intent data) {
		try {

			Uri _uri = data.getData();
			if (_uri != null) {
				// The gallery returns a content Uri; asking for the DATA column turns it into a
				// file path, which both ExifInterface and the upload need.
				Cursor cursor = this.getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);

				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// The activity takes over the cursor's lifecycle, so it is not closed here.
				startManagingCursor(cursor);
				cursor.moveToFirst();
				String imagePath = cursor.getString(column_index);
				// The path is stored before decoding, so it is kept even if decoding below throws.
				mProfilePicPath = imagePath;

				File f = new File(imagePath);
				ExifInterface exif = new ExifInterface(f.getPath());
				// A file without an orientation tag counts as ORIENTATION_NORMAL and is shown
				// unrotated.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				// Decodes a subsampled bitmap sized for the picture view, to avoid loading the
				// full-resolution photo.
				Bitmap imageDefault = MellTooUtil.decodeSampledBitmapFromFile(imagePath, mImageWidth, mImageHeight);

				// Only the 90-degree tag is corrected; any other orientation value falls through
				// to the unrotated branch.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);

					Bitmap btm = Bitmap.createBitmap(imageDefault, 0, 0, imageDefault.getWidth(), imageDefault.getHeight(), matrix, true);
					// Rotating swaps width and height, so the result is scaled back to the view's
					// measured size before rounding.
					Bitmap b = Bitmap.createScaledBitmap(btm, mImageWidth, mImageHeight, true);

					Bitmap roundedBitmap = MellTooUtil.getRoundedCornerBitmap(b);

					mUserPicImageView.setImageBitmap(roundedBitmap);
					mUserPicBackgroundImageView.setImageBitmap(b);
				} else {

					Bitmap b = Bitmap.createScaledBitmap(imageDefault, mImageWidth, mImageHeight, true);

					Bitmap roundedBitmap = MellTooUtil.getRoundedCornerBitmap(b);

					mUserPicImageView.setImageBitmap(roundedBitmap);
					mUserPicBackgroundImageView.setImageBitmap(b);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null cursor, an unreadable file or a zero view size, is only
			// logged and the previous picture stays on screen.
			e.printStackTrace();
		}
	}

	private void onPhotoTakenFromCamera() {
		try {

			// Notify the scan
			MediaScannerConnection.scanFile(ActivityEditProfile.this, new String[] { mUriSavedImage.getPath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					if (uri != null) {
						mUriSavedImage = uri;
					}
				}
			});
			// The scan callback above runs later on another thread, so everything below still uses
			// the file Uri set when the camera was launched.
			Bitmap bitmap = null;

			try {
				// For a file Uri, getPath() is the absolute path on external storage, which is
				// what the upload receives.
				mProfilePicPath = mUriSavedImage.getPath();
				InputStream is = this.getContentResolver().openInputStream(mUriSavedImage);
				// Decoded at full resolution, unlike the gallery path; if the stream cannot be
				// opened the bitmap stays null and the rotate or scale step throws into the outer
				// catch.
				bitmap = BitmapFactory.decodeStream(is);

				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// ExifInterface needs a file path, so it reads the camera file directly rather than
			// going through the content resolver.
			ExifInterface exif = new ExifInterface(mUriSavedImage.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);

				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				Bitmap b = Bitmap.createScaledBitmap(rotatedBitmap, mImageWidth, mImageHeight, true);

				Bitmap roundedBitmap = MellTooUtil.getRoundedCornerBitmap(b);

				mUserPicImageView.setImageBitmap(roundedBitmap);
				mUserPicBackgroundImageView.setImageBitmap(b);
			} else {

				Bitmap b = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);

				Bitmap roundedBitmap = MellTooUtil.getRoundedCornerBitmap(b);

				mUserPicImageView.setImageBitmap(roundedBitmap);
				mUserPicBackgroundImageView.setImageBitmap(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// on result get the image from camera or gallery
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the active Facebook session first, so its login flow can finish
		// even though this screen handles only request codes 21 and 31.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		// 21 is the code used when the camera intent is started in showTakePhotoDialog; a
		// cancelled capture leaves the picture and flag unchanged.
		if (requestCode == 21 && resultCode == RESULT_OK) {
			mIsImageSelected = true;
			onPhotoTakenFromCamera();
		}

		// 31 is the gallery pick request code from showTakePhotoDialog.
		if (requestCode == 31 && resultCode == RESULT_OK) {
			try {
				mIsImageSelected = true;
				onPhotoTakenFromgallery(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// dialog for option of take photo
	private void showTakePhotoDialog() {
		// custom dialog
		final Dialog dialog = new Dialog(ActivityEditProfile.this, android.R.style.Theme_Translucent_NoTitleBar);
		// A tap outside or the back key dismisses the dialog without choosing anything, as the
		// close layout also does.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_take_user_photo);
		RelativeLayout close = (RelativeLayout) dialog.findViewById(R.id.dialog_take_photo_relative_layout);
		Button fromCamera = (Button) dialog.findViewById(R.id.dialog_take_photo_from_camera);
		Button fromGallery = (Button) dialog.findViewById(R.id.dialog_take_photo_from_gallery);

		fromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				boolean mExternalStorageAvailable = false;
				boolean mExternalStorageWriteable = false;
				String state = Environment.getExternalStorageState();

				// The camera is launched only when the state is MEDIA_MOUNTED; read-only or
				// missing storage leaves both flags false, so the dialog simply closes.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					mExternalStorageWriteable = true;
					mExternalStorageAvailable = mExternalStorageWriteable;
				} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					mExternalStorageAvailable = true;
					mExternalStorageWriteable = false;
				} else {
					mExternalStorageAvailable = mExternalStorageWriteable = false;
				}

				final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				if (mExternalStorageAvailable && mExternalStorageWriteable) {

					File imagesFolder = new File(Environment.getExternalStorageDirectory(), "/MellToo");
					if (!imagesFolder.exists()) {
						imagesFolder.mkdirs();

					}
					// A millisecond timestamp names the file, so each capture gets a new file in
					// the "MellToo" folder instead of overwriting the last one.
					File image = new File(imagesFolder, System.currentTimeMillis() + ".jpg");

					mUriSavedImage = Uri.fromFile(image);
					// With EXTRA_OUTPUT the camera writes the full-size photo to this file and
					// returns no data in the result Intent, so onPhotoTakenFromCamera reads from
					// mUriSavedImage instead.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriSavedImage);

					startActivityForResult(intent, 21);
				}
			}
		});

		fromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent picImage = new Intent();
					picImage.setAction(Intent.ACTION_PICK);
					// Picks from the shared external image collection; the chosen content Uri
					// comes back as data.getData().
					picImage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					ActivityEditProfile.this.startActivityForResult(picImage, 31);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog is built anew on every tap of the picture.
		dialog.show();

	}
}
