/*
 * Runs the sign-up screen: it collects user name, password, email, optional phone and a required
 * profile picture, then starts SignInAsyncTask with those values plus any profile details passed
 * in from a Facebook or Google+ login. The picture comes from one of three places: a downloaded
 * social image, a camera shot written to a file this activity names, or a gallery pick. Each is
 * shown scaled to the measured size of the picture view and leaves its path in mProfilePicPath.
 * Terms acceptance is tracked by swapping two check images, and the terms text is fetched
 * asynchronously and shown in a WebView dialog through setTerms.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskShowTermsAndCondition;
import com.ta.melltoo.asynctask.SignInAsyncTask;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitySignUp extends BaseParentActivity implements
		View.OnClickListener {
	private Button mSubmitButton;
	private ImageView mUserPicImageView, mAddUserPicImageView,
			mTopBarBackImageView, mTopBarLogoImageView,
			mTermsAndConditionsCheckedImageView,
			mTermsAndConditionsUncheckedImageView;
	private EditText mUserNameEditText, mPasswordEditText,
			mConfirmPasswordEditText, mEmailEditText, mPhoneEditText;
	private TextView mTermsAndConditionsTextView;

	/**
	 * File URI the camera app is told to write to; it is saved in onSaveInstanceState and read
	 * back in onCreate, so it is still known when the camera result arrives.
	 */
	private Uri mUriSavedImage;
	/**
	 * These two flags mirror which of the two terms images is visible; only mIsTermsChecked is
	 * read when the form is submitted.
	 */
	private Boolean mIsTermsChecked = false;
	private Boolean mIsTermsUnchecked = true;
	private String mUserNameString = "";
	private String mPasswordString = "";
	private String mConfirmPasswordString = "";
	private String mEmailString = "";
	private String mPhoneString = "";
	/**
	 * Measured size of the picture view, captured on the first pre-draw; both stay 0 until layout
	 * has happened, and every chosen picture is scaled to exactly this size.
	 */
	private int mImageHeight = 0;
	private int mImageWidth = 0;
	/**
	 * An empty string means no picture yet, and submit then stops with the select_profile_pic
	 * message instead of starting the sign-up task.
	 */
	private String mProfilePicPath = "";
	private String mGoogleFacebookId = "";
	private Boolean mIsImageSelected = false;
	/**
	 * Passed to SignInAsyncTask unchanged; it is filled from the "from" extra, and then from
	 * "fromsigninforsignup" if that extra is present.
	 */
	private String mPurpose = "";
	private String mImageUrl = "";

	private String mUserBday = "";
	private String mUserGender = "";
	private String mUserLocation = "";
	private String mUserWork = "";
	private String mUserEducation = "";
	private String mUserHomeTown = "";
	private String mUserMarried = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target across activity recreation while the camera app is in front;
		// without it onPhotoTakenFromCamera would have no file to read.
		outState.putParcelable("uriSavedImage", mUriSavedImage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MellTooUtil.googleAnalytics("sign up", ActivitySignUp.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		MellTooUtil.recordPageViewOnFlurry();
		if (savedInstanceState != null) {
			mUriSavedImage = savedInstanceState.getParcelable("uriSavedImage");
		}
		// Views must be looked up before the pre-draw listener is attached, because that listener
		// reads mUserPicImageView.
		initUI();
		getWidthAndHeightOfUserPicImageView();
	}

	// to get the height and width of user pic image view
	private void getWidthAndHeightOfUserPicImageView() {
		ViewTreeObserver vto = mUserPicImageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Measured sizes are 0 before layout, so reading them here rather than in onCreate
				// gives real values. The zero check keeps only the first non-zero measurement.
				// Returning true lets every draw go ahead, and the listener stays registered.
				if (mImageHeight == 0) {
					mImageHeight = mUserPicImageView.getMeasuredHeight();
					mImageWidth = mUserPicImageView.getMeasuredWidth();
				}
				return true;
			}
		});
	}

	/*
	 * Initialization of all view inside layout Set Underline on terms and
	 * conditions text
	 */
	private void initUI() {
		mAddUserPicImageView = (ImageView) findViewById(R.id.activity_sign_up_photo_add);
		mTopBarBackImageView = (ImageView) findViewById(R.id.activity_sign_up_top_back);
		mTopBarLogoImageView = (ImageView) findViewById(R.id.activity_sign_up_top_app_icon);
		mUserNameEditText = (EditText) findViewById(R.id.activity_sign_up_username);
		mPasswordEditText = (EditText) findViewById(R.id.activity_sign_up_password);
		mConfirmPasswordEditText = (EditText) findViewById(R.id.activity_sign_up_confirm_password);
		mEmailEditText = (EditText) findViewById(R.id.activity_sign_up_email);
		mPhoneEditText = (EditText) findViewById(R.id.activity_sign_up_phone);
		mTermsAndConditionsTextView = (TextView) findViewById(R.id.activity_sign_up_terms_condition_remain);
		mSubmitButton = (Button) findViewById(R.id.activity_sign_up_submit_button);
		mTermsAndConditionsCheckedImageView = (ImageView) findViewById(R.id.activity_sign_up_terms_checked);
		mTermsAndConditionsUncheckedImageView = (ImageView) findViewById(R.id.activity_sign_up_terms_unchecked);
		mUserPicImageView = (ImageView) findViewById(R.id.activity_sign_up_photo_upload);
		// Both calls below use views found above, so they must come after the findViewById
		// lookups.
		setUnderlineOnTermsAndConditionText();
		setFieldsFromFacebook();

		// Read after setFieldsFromFacebook, so this extra wins over the "from" value when both are
		// supplied.
		if (getIntent() != null
				&& getIntent().hasExtra("fromsigninforsignup")) {
			mPurpose = getIntent().getStringExtra("fromsigninforsignup");
		}
		mAddUserPicImageView.setOnClickListener(this);
		mTopBarBackImageView.setOnClickListener(this);
		mTopBarLogoImageView.setOnClickListener(this);
		mTermsAndConditionsTextView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mTermsAndConditionsCheckedImageView.setOnClickListener(this);
		mTermsAndConditionsUncheckedImageView.setOnClickListener(this);
		// Takes the starting terms state from the layout's visibility of the checked image rather
		// than from the field defaults.
		if (mTermsAndConditionsCheckedImageView.getVisibility() == View.VISIBLE) {
			mIsTermsChecked = true;
			mIsTermsUnchecked = false;
		} else {
			mIsTermsChecked = false;
			mIsTermsUnchecked = false;
		}
	}

	// Sets the Facebook or Google+ fields if exist
	private void setFieldsFromFacebook() {
		Intent intent = getIntent();
		// Prefill runs only when both username and email extras exist. Any of the other extras
		// that is missing makes getStringExtra return null, which replaces the "" default.
		if (intent != null && intent.hasExtra("username")
				&& intent.hasExtra("email")) {
			mUserNameEditText.setText(intent.getStringExtra("username"));
			mEmailEditText.setText(intent.getStringExtra("email"));
			mGoogleFacebookId = intent.getStringExtra("id");
			mPurpose = intent.getStringExtra("from");
			mImageUrl = intent.getStringExtra("imgurl");

			mUserBday = intent.getStringExtra("dob");
			mUserGender = intent.getStringExtra("gender");
			mUserLocation = intent.getStringExtra("location");
			mUserWork = intent.getStringExtra("work");
			mUserEducation = intent.getStringExtra("edu");
			mUserHomeTown = intent.getStringExtra("home");
			mUserMarried = intent.getStringExtra("married");

			loadImageFromFbGoogle();
		}
	}

	private void loadImageFromFbGoogle() {
		ImageUrlLoaderUtils imageLoader = new ImageUrlLoaderUtils(
				ActivitySignUp.this);
		// The image is shown at once from the URL, while a copy is saved on a worker thread. Until
		// that thread sets mProfilePicPath, the path is still "" and submit reports that no
		// picture is selected.
		imageLoader.setImage(mUserPicImageView, mImageUrl, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mProfilePicPath = MellTooUtil
						.saveImageToStorage(mImageUrl);
				mIsImageSelected = true;
			}
		}).start();

	}

	// Sets the underline on terms and conditions text.
	private void setUnderlineOnTermsAndConditionText() {
		// Trims the layout text and spans an UnderlineSpan over its full length, from 0 to length.
		SpannableString content = new SpannableString(
				mTermsAndConditionsTextView.getText().toString().trim());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		mTermsAndConditionsTextView.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Add profile pic image view click
		if (v == mAddUserPicImageView) {
			// Picking a photo, opening the terms and submitting all check the network first and
			// otherwise show the no_internet message.
			if (MellTooUtil.isNetworkAvailable(ActivitySignUp.this)) {
				showTakePhotoDialog();
			} else {
				MellTooUtil.showMsgDialog(ActivitySignUp.this, getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		}
		// terms and conditions text view click
		else if (v == mTermsAndConditionsTextView) {

			if (MellTooUtil.isNetworkAvailable(ActivitySignUp.this)) {
				new AsyncTaskShowTermsAndCondition(
						ActivitySignUp.this).execute();
			} else {
				MellTooUtil.showMsgDialog(ActivitySignUp.this,
						getResources().getString(R.string.app_name), getResources()
						.getString(R.string.no_internet));
			}
		}
		// Back press and logo click
		else if (v == mTopBarBackImageView || v == mTopBarLogoImageView) {
			finish();
		}

		// Submit button click
		else if (v == mSubmitButton) {
			if (MellTooUtil.isNetworkAvailable(ActivitySignUp.this)) {
				// The user name is taken untrimmed, while password, confirm password, email and
				// phone are trimmed; for example "  bob " keeps its spaces.
				mUserNameString = mUserNameEditText.getText().toString();
				mPasswordString = mPasswordEditText.getText().toString().trim();
				mConfirmPasswordString = mConfirmPasswordEditText.getText()
						.toString().trim();
				mEmailString = mEmailEditText.getText().toString().trim();
				mPhoneString = mPhoneEditText.getText().toString().trim();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before any message dialog can appear.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (validateDetails()) {
					// The checks run in a fixed order and stop at the first failure: required
					// fields, password length, password match, email format, terms, phone format,
					// picture. More than 5 means at least 6 characters after trimming, so "abc12"
					// is rejected.
					if (mPasswordString.length() > 5) {
						if (mPasswordString.equals(mConfirmPasswordString)) {
							if (MellTooUtil.isEmailValid(mEmailString)) {
								if (mIsTermsChecked) {
									// The phone is optional: an empty field skips the pattern
									// check and goes straight to the picture check.
									if (mPhoneString.length() > 0) {
										// matches() needs the whole string to be exactly ten
										// digits, so "0501234567" passes while "+966501234567" or
										// "050-123-4567" fail.
										Pattern p = Pattern.compile("\\d{10}");
										Matcher m = p.matcher(mPhoneString);
										if (m.matches()) {
											if (mProfilePicPath
													.equalsIgnoreCase("")) {
												MellTooUtil
														.showMsgDialog(
																ActivitySignUp.this,
																getString(R.string.app_name),
																getResources()
																		.getString(
																				R.string.select_profile_pic));
											} else {
												new SignInAsyncTask(
														ActivitySignUp.this,
														mUserNameString,
														mPasswordString,
														mEmailString,
														mPhoneString,
														mProfilePicPath,
														mPurpose,
														mIsImageSelected,
														mGoogleFacebookId,
														mImageUrl,
														mUserBday, mUserGender,
														mUserLocation,
														mUserWork,
														mUserEducation,
														mUserHomeTown,
														mUserMarried).execute();
											}
										} else {
											MellTooUtil
													.showMsgDialog(
															ActivitySignUp.this,
															getString(R.string.app_name),
															getResources()
																	.getString(
																			R.string.invalid_phone));
										}
									} else {
										if (mProfilePicPath
												.equalsIgnoreCase("")) {
											MellTooUtil
													.showMsgDialog(
															ActivitySignUp.this,
															getString(R.string.app_name),
															getResources()
																	.getString(
																			R.string.select_profile_pic));
										} else {
											new SignInAsyncTask(
													ActivitySignUp.this,
													mUserNameString,
													mPasswordString,
													mEmailString, mPhoneString,
													mProfilePicPath, mPurpose,
													mIsImageSelected,
													mGoogleFacebookId,
													mImageUrl, mUserBday,
													mUserGender, mUserLocation,
													mUserWork, mUserEducation,
													mUserHomeTown,
													mUserMarried).execute();
										}
									}
								} else {
									MellTooUtil
											.showMsgDialog(
													ActivitySignUp.this,
													getString(R.string.app_name),
													getString(R.string.accept_terms_and_condition));
								}
							} else {
								MellTooUtil.showMsgDialog(ActivitySignUp.this,
										getString(R.string.app_name),
										getString(R.string.invalid_email));
							}
						} else {
							MellTooUtil.showMsgDialog(ActivitySignUp.this,
									getString(R.string.app_name),
									getString(R.string.password_not_match));
						}
					} else {
						MellTooUtil.showMsgDialog(ActivitySignUp.this,
								getString(R.string.app_name),
								getString(R.string.password_too_small));
					}
				}
			} else {
				MellTooUtil.showMsgDialog(ActivitySignUp.this,
						getString(R.string.app_name),
						getString(R.string.no_internet));
			}
		}
		// Terms and conditions checked image view
		else if (v == mTermsAndConditionsCheckedImageView) {
			// Acts only while the tapped image is visible. Hidden images use INVISIBLE, which
			// keeps their layout space, so the other image takes the same spot.
			if (mTermsAndConditionsCheckedImageView.getVisibility() == View.VISIBLE) {
				mTermsAndConditionsCheckedImageView.setVisibility(View.INVISIBLE);
				mTermsAndConditionsUncheckedImageView.setVisibility(View.VISIBLE);
				mIsTermsChecked = false;
				mIsTermsUnchecked = true;
			}
		}
		// Terms and conditions unchecked image view
		else if (v == mTermsAndConditionsUncheckedImageView) {
			if (mTermsAndConditionsUncheckedImageView.getVisibility() == View.VISIBLE) {
				mTermsAndConditionsUncheckedImageView.setVisibility(View.INVISIBLE);
				mTermsAndConditionsCheckedImageView.setVisibility(View.VISIBLE);
				mIsTermsUnchecked = false;
				mIsTermsChecked = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to the active Facebook session first, so a login flow that
		// started here can finish.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
		// Request codes 21 and 31 are the ones used to start the camera and the gallery in
		// showTakePhotoDialog.
		if (requestCode == 21 && resultCode == RESULT_OK) {
			// The flag is set before decoding, so it stays true even if the handler below fails
			// and only prints the exception.
			mIsImageSelected = true;
			onPhotoTakenFromCamera();
		}
		if (requestCode == 31 && resultCode == RESULT_OK) {
			try {
				mIsImageSelected = true;
				onPhotoTakenFromgallery(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Handles the choose from gallery events
	private void onPhotoTakenFromgallery(Intent data) {
		try {
			Bitmap imageDefault;
			Uri _uri = data.getData();
			if (_uri != null) {
				// Turns the picked content URI into a file path through the DATA column, and that
				// path becomes the upload path.
				Cursor cursor = getContentResolver().query(_uri,
						new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				// Hands the cursor to the activity, which deactivates it with the activity
				// lifecycle; it is not closed here.
				startManagingCursor(cursor);
				cursor.moveToFirst();
				cursor.getCount();
				String imagePath = cursor.getString(column_index);
				mProfilePicPath = imagePath;
				File f = new File(imagePath);
				ExifInterface exif = new ExifInterface(f.getPath());
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				// First decodes at a reduced size using the measured view size, then scales
				// exactly to that size, which can change the aspect ratio.
				imageDefault = MellTooUtil.decodeSampledBitmapFromFile(
						imagePath, mImageWidth, mImageHeight);
				// Only a 90-degree EXIF tag is corrected; other orientation values are scaled
				// without rotating.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					imageDefault = Bitmap.createBitmap(imageDefault, 0, 0,
							imageDefault.getWidth(), imageDefault.getHeight(),
							matrix, true);
					imageDefault = Bitmap.createScaledBitmap(imageDefault,
							mImageWidth, mImageHeight, true);
					mUserPicImageView.setImageBitmap(imageDefault);
				} else {
					imageDefault = Bitmap.createScaledBitmap(imageDefault,
							mImageWidth, mImageHeight, true);
					mUserPicImageView.setImageBitmap(imageDefault);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Handles the choose from camera events
	private void onPhotoTakenFromCamera() {
		try {
			Bitmap bitmap = null;
			// The media scan runs asynchronously; its callback may later replace mUriSavedImage
			// with the scanned URI, but the path and stream below use the file URI that is set at
			// this point.
			MediaScannerConnection.scanFile(ActivitySignUp.this,
					new String[] { mUriSavedImage.getPath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							if (uri != null) {
								mUriSavedImage = uri;
							}
						}
					});
			try {
				mProfilePicPath = mUriSavedImage.getPath();
				InputStream is;
				is = getContentResolver().openInputStream(mUriSavedImage);
				// Decodes the full-size camera image with no sampling. If decoding gives null, the
				// bitmap calls below throw, and the outer catch prints the exception.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reads EXIF from the file path, which works because the camera target is a file URI
			// created by this activity.
			ExifInterface exif = new ExifInterface(mUriSavedImage.getPath());
			Bitmap rotatedBitmap = null;
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap,
						mImageWidth, mImageHeight, true);
				mUserPicImageView.setImageBitmap(rotatedBitmap);
			} else {
				rotatedBitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth,
						mImageHeight, true);
				mUserPicImageView.setImageBitmap(rotatedBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Shows the choose from camera or gallery options dialog
	private void showTakePhotoDialog() {
		// A translucent, no-title dialog whose outer layout closes it when tapped.
		final Dialog dialog = new Dialog(ActivitySignUp.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_take_user_photo);
		RelativeLayout close = (RelativeLayout) dialog
				.findViewById(R.id.dialog_take_photo_relative_layout);
		Button fromCamera = (Button) dialog
				.findViewById(R.id.dialog_take_photo_from_camera);
		Button fromGallery = (Button) dialog
				.findViewById(R.id.dialog_take_photo_from_gallery);
		fromCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				boolean mExternalStorageAvailable = false;
				boolean mExternalStorageWriteable = false;
				String state = Environment.getExternalStorageState();
				// A read-only mount counts as available but not writeable, so the camera is
				// launched only when the state is MEDIA_MOUNTED; otherwise the dialog just closes.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					mExternalStorageAvailable = mExternalStorageWriteable = true;
				} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					mExternalStorageAvailable = true;
					mExternalStorageWriteable = false;
				} else {
					mExternalStorageAvailable = mExternalStorageWriteable = false;
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				if (mExternalStorageAvailable && mExternalStorageWriteable) {
					File imagesFolder = new File(
							Environment.getExternalStorageDirectory(), "/MellToo");
					if (!imagesFolder.exists()) {
						imagesFolder.mkdirs();
					}
					// The file name is the current time in milliseconds plus ".jpg" inside the
					// MellToo folder of external storage, so each shot gets its own file.
					File image = new File(imagesFolder,
							System.currentTimeMillis() + ".jpg");

					mUriSavedImage = Uri.fromFile(image);
					// With EXTRA_OUTPUT the camera writes to this file, so the result handler
					// reads the stored URI and does not look at the returned intent.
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
					Intent pic_image = new Intent();
					// ACTION_PICK on the external images URI returns a content URI in the result
					// data, and onPhotoTakenFromgallery resolves it to a file path.
					pic_image.setAction(Intent.ACTION_PICK);
					pic_image
							.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pic_image, 31);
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
		dialog.show();
	}

	// Validate the sign up form details
	private boolean validateDetails() {
		// Checks user name, password, confirm password and email in that order. Only the message
		// for the first field whose isFieldEmpty call returns false is shown, and the result is
		// true only when no branch matched.
		boolean isValid = false;
		if (!MellTooUtil.isFieldEmpty(mUserNameString)) {
			MellTooUtil.showMsgDialog(ActivitySignUp.this, getResources()
					.getString(R.string.app_name),
					getResources().getString(R.string.enter_user_name));
		} else if (!MellTooUtil.isFieldEmpty(mPasswordString)) {
			MellTooUtil.showMsgDialog(ActivitySignUp.this, getResources()
					.getString(R.string.app_name),
					getResources().getString(R.string.enter_password));
		} else if (!MellTooUtil.isFieldEmpty(mConfirmPasswordString)) {
			MellTooUtil.showMsgDialog(ActivitySignUp.this, getResources()
					.getString(R.string.app_name),
					getResources().getString(R.string.enter_confirm_password));
		} else if (!MellTooUtil.isFieldEmpty(mEmailString)) {
			MellTooUtil.showMsgDialog(ActivitySignUp.this, getResources()
					.getString(R.string.app_name), getResources()
					.getString(R.string.enter_user_email));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Show dialog terms and conditions page with close button
	 */
	private void showTermsAndConditionsDialog(String mTermsString) {

		final Dialog dialog = new Dialog(ActivitySignUp.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_terms_and_condition);
		Button close = (Button) dialog
				.findViewById(R.id.dialog_terms_and_condition_close);
		WebView mWebView = (WebView) dialog
				.findViewById(R.id.terms_and_condition_text);
		// The terms markup is loaded as an HTML string with a null base URL and with JavaScript
		// enabled.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL(null, mTermsString, "text/html", "utf-8",
				null);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Public entry that passes the terms markup straight to showTermsAndConditionsDialog.
	 */
	public void setTerms(String mTermsString) {
		showTermsAndConditionsDialog(mTermsString);
	}
}
