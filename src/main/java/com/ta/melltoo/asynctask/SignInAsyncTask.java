/*
 * Signs a user in or up against the server's "UserLogin" endpoint off the UI thread, then routes
 * the app by the reply. A constructor stores credentials and, in the long form, social profile
 * fields, then splits the full name. onPreExecute shows a progress dialog. doInBackground reads
 * the stored location, builds a JSON body chosen by mPurposeString in obtainResponseFromService,
 * and saves the returned user profile to the default SharedPreferences. onPostExecute dismisses
 * the dialog and opens the next screen. The String passed between the two steps is empty on
 * success and holds an error message otherwise.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivitySignUp;
import com.ta.ak.melltoo.mobile.ksa.GooglePlus;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;

import org.json.JSONObject;

public class SignInAsyncTask extends AsyncTask<Void, Void, String> {
	private Context mContext;
	private String mUserEmailString = "";
	private String mUserPasswordString = "";
	/**
	 * Selects both the request body and the path taken after the reply: "signin" and "signup" are
	 * compared case-sensitively, while "fb", "fbsignup", "gplus" and "gplussignup" are compared
	 * ignoring case.
	 */
	private String mPurposeString = "";
	/**
	 * These three stay empty until doInBackground fills them from preferences, just before the
	 * request body is built.
	 */
	private String mLatitudeString = "";
	private String mLongitudeString = "";
	private String mLocationString = "";
	private ProgressDialog mDialog;
	/**
	 * Full name as given; parseString derives the first and last name fields from it.
	 */
	private String mUserNameString = "";
	private String mPhoneString = "";
	private String mImagePath = "";
	private String mUserFirstNameString = "";
	private String mUserLastNameString = "";
	private Boolean mIsImageSelected = false;
	/**
	 * Holds a Facebook id or a Google id; the purpose decides whether it is sent as FaceBookUserId
	 * or GoogleUserId.
	 */
	private String mGoogleFacebookId = "";
	private String mFacebookGooglePicUrl = "";
	/**
	 * Read at construction only to decide whether push registration must be started.
	 */
	String mRegistrationId = "";
	private String mUserBday = "";
	private String mUserGender = "";
	private String mUserLocation = "";
	private String mUserWork = "";
	private String mUserEducation = "";
	private String mUserHomeTown = "";
	private String mUserMarried = "";

	/**
	 * One preferences instance and one editor serve every callback, so writes staged in
	 * doInBackground and onPostExecute go through the same editor.
	 */
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Short form, used for plain sign-in: only email, password and purpose are set. Name, phone
	 * and social fields stay "", the image flag stays false, and parseString is not run.
	 */
	public SignInAsyncTask(Context context, String email, String password,
			String purpose) {
		this.mContext = context;
		this.mUserEmailString = email;
		this.mUserPasswordString = password;
		this.mPurposeString = purpose;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		prefsEditor = myPrefs.edit();

		mRegistrationId = myPrefs.getString(
				MellTooConstants.PREFPUSHREGISTRATIONID, "");

		// When no push registration id is stored yet, registration is started here. The request
		// body re-reads the preference when it is built, so it sends whatever is stored at that
		// moment rather than this field.
		if (mRegistrationId.equalsIgnoreCase(""))
			MellTooUtil.RegisterPushAccounts(mContext);

	}

	/**
	 * Long form for sign-up and social logins. Note the argument order: name comes first, then
	 * password, then email.
	 */
	public SignInAsyncTask(Context context, String name, String password,
			String email, String phone, String imgPath, String purpose,
			Boolean imageSelected, String facebookId, String imageUrl,
			String userBday, String userGender, String userLocation,
			String userWork, String userEducation, String userHomeTown,
			String userMarried) {
		this.mContext = context;
		this.mUserEmailString = email;
		this.mUserPasswordString = password;
		this.mPhoneString = phone;
		this.mPurposeString = purpose;
		this.mImagePath = imgPath;
		this.mUserNameString = name;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		prefsEditor = myPrefs.edit();

		this.mIsImageSelected = imageSelected;

		this.mGoogleFacebookId = facebookId;
		this.mFacebookGooglePicUrl = imageUrl;

		this.mUserBday = userBday;
		this.mUserGender = userGender;
		this.mUserLocation = userLocation;
		this.mUserWork = userWork;
		this.mUserEducation = userEducation;
		this.mUserHomeTown = userHomeTown;
		this.mUserMarried = userMarried;

		mRegistrationId = myPrefs.getString(
				MellTooConstants.PREFPUSHREGISTRATIONID, "");

		if (mRegistrationId.equalsIgnoreCase(""))
			MellTooUtil.RegisterPushAccounts(mContext);

		// Must run after mUserNameString is assigned above, since it splits that value.
		parseString();
	}

	/**
	 * Splits on runs of spaces with a limit of 2, so "Ann Lee Smith" gives first "Ann" and last
	 * "Lee Smith". A one-word name yields a single token, so tokens[1] throws; the exception is
	 * caught and the last name stays "". A leading space gives an empty first token, so " Ann"
	 * ends up with first "" and last "Ann".
	 */
	private void parseString() {
		String delims = "[ ]+";
		String[] tokens = mUserNameString.split(delims, 2);

		try {
			mUserFirstNameString = tokens[0];
			mUserLastNameString = tokens[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the UI thread. A failure to show the dialog is caught so the task still proceeds;
	 * onPostExecute checks both null and isShowing before dismissing.
	 */
	@Override
	protected void onPreExecute() {
		try {
			mDialog = new ProgressDialog(mContext);
			mDialog = ProgressDialog.show(mContext, "", mContext
					.getResources().getString(R.string.progress_msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPreExecute();
	}

	/**
	 * Runs on a worker thread. The location values are read here so the request carries the latest
	 * stored position.
	 */
	@Override
	protected String doInBackground(Void... params) {

		mLatitudeString = myPrefs.getString("latitude", "");

		mLongitudeString = myPrefs.getString("longitude", "");

		mLocationString = myPrefs.getString("location", "");

		String result = "";

		// Returns "" when building or posting the request throws. That value is non-null, so it
		// reaches new JSONObject, which throws and turns the result into the no_response text.
		String responseStr = obtainResponseFromService();

		if (responseStr != null) {
			try {
				JSONObject responseObject = new JSONObject(responseStr);

				String stringSuccessVal = responseObject
						.getString("Success");
				String stringMessageVal = responseObject
						.getString("Message");

				// "Result" is read as a string and parsed again below as a nested object. All
				// three keys must be present, or the catch turns the reply into no_response.
				String stringresultVal = responseObject
						.getString("Result");

				// Check if user is authenticated
				if (stringSuccessVal.equalsIgnoreCase("true")) {
					// Each getString throws on a missing key. Because commit comes only after the
					// last put, a missing key means this block commits nothing.
					JSONObject resultsObject = new JSONObject(stringresultVal);

					prefsEditor.putString("userid",
							resultsObject
									.getString("UserID"));

					prefsEditor
							.putString(
									"imgurl",
									resultsObject
											.getString("ImgUrl"));

					prefsEditor.putString("username",
							resultsObject
									.getString("UserName"));
					prefsEditor.putString("fname",
							resultsObject
									.getString("UserFName"));
					prefsEditor.putString("lname",
							resultsObject
									.getString("UserLName"));
					prefsEditor.putString("email",
							resultsObject
									.getString("Email"));
					prefsEditor
							.putString(
									"joindate",
									resultsObject
											.getString("JoinDate"));
					prefsEditor
							.putString(
									"contactno",
									resultsObject
											.getString("ContactNo"));
					prefsEditor
							.putString(
									"noofpost",
									resultsObject
											.getString("NoOfPost"));
					// Committed synchronously, so "userid" can already be read when onPostExecute
					// starts the image upload.
					prefsEditor.commit();
				} else {
					// The server refused the request; its message becomes the non-empty result
					// that onPostExecute treats as failure.
					result = stringMessageVal;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = mContext.getResources().getString(
						R.string.no_response);
			}
		} else {
			result = mContext.getResources().getString(
					R.string.no_response);
		}

		// An empty string means the user was authenticated and the profile was stored.
		return result;
	}

	/**
	 * Builds the upload body for the current purpose and posts it to "UserLogin". Returns the raw
	 * response text, or "" if any step throws.
	 */
	private String obtainResponseFromService() {
		String jsonResponseString = "";
		try {
			JSONObject uploadJsonObject = new JSONObject();
			// Sign-in sends the email as both Email and UserName, with IsSignUp "false". Names,
			// picture, social ids, contact and the profile detail keys are sent as "".
			if (mPurposeString.equals("signin")) {
				uploadJsonObject.put("FirstName", "");
				uploadJsonObject.put("LastName", "");
				uploadJsonObject.put("Email",
						mUserEmailString);
				uploadJsonObject.put("UserName",
						mUserEmailString);
				uploadJsonObject.put("PWD",
						mUserPasswordString);
				uploadJsonObject.put("ProfilePic", "");
				uploadJsonObject
						.put("Location", mLocationString);
				uploadJsonObject
						.put("Latitude", mLatitudeString);
				uploadJsonObject.put("Longitude",
						mLongitudeString);
				uploadJsonObject.put("FaceBookUserId", "");
				uploadJsonObject.put("GoogleUserId", "");
				uploadJsonObject.put("ContactNo", "");
				uploadJsonObject.put("IsSignUp",
						"false");
				uploadJsonObject.put("DeviceToken", "");
				uploadJsonObject
						.put("RegistrationId",
								myPrefs.getString(
										MellTooConstants.PREFPUSHREGISTRATIONID,
										""));
				uploadJsonObject.put("TransactionId", "");
				uploadJsonObject.put("InviteCode", "");
				uploadJsonObject
						.put("appName",
								"48");

				uploadJsonObject.put("userDOB", "");
				uploadJsonObject.put("userGender", "");
				uploadJsonObject
						.put("profileLocation", "");
				uploadJsonObject.put("userWork", "");
				uploadJsonObject.put("userEducation", "");
				uploadJsonObject.put("userHometown", "");
				uploadJsonObject.put("isMarriedStatus",
						"");

			} else if (mPurposeString.equals("signup")) {
				uploadJsonObject.put("FirstName",
						mUserFirstNameString);
				uploadJsonObject.put("LastName",
						mUserLastNameString);
				uploadJsonObject.put("Email",
						mUserEmailString);
				uploadJsonObject.put("UserName",
						mUserNameString);
				uploadJsonObject.put("PWD",
						mUserPasswordString);
				uploadJsonObject.put("ProfilePic", "");
				uploadJsonObject
						.put("Location", mLocationString);
				uploadJsonObject
						.put("Latitude", mLatitudeString);
				uploadJsonObject.put("Longitude",
						mLongitudeString);
				uploadJsonObject.put("FaceBookUserId", "");
				uploadJsonObject.put("GoogleUserId", "");
				uploadJsonObject.put("ContactNo",
						mPhoneString);
				uploadJsonObject.put("IsSignUp",
						"true");
				uploadJsonObject.put("DeviceToken", "");
				uploadJsonObject
						.put("RegistrationId",
								myPrefs.getString(
										MellTooConstants.PREFPUSHREGISTRATIONID,
										""));
				uploadJsonObject.put("TransactionId", "");
				uploadJsonObject.put("InviteCode", "");
				uploadJsonObject
						.put("appName",
								"48");

			} else if (mPurposeString.equalsIgnoreCase("fb")) {
				uploadJsonObject.put("FirstName",
						mUserFirstNameString);
				uploadJsonObject.put("LastName",
						mUserLastNameString);
				uploadJsonObject.put("Email",
						mUserEmailString);
				uploadJsonObject.put("UserName",
						mUserEmailString);
				uploadJsonObject.put("PWD",
						mUserPasswordString);
				uploadJsonObject.put("ProfilePic",
						mFacebookGooglePicUrl);
				uploadJsonObject
						.put("Location", mLocationString);
				uploadJsonObject
						.put("Latitude", mLatitudeString);
				uploadJsonObject.put("Longitude",
						mLongitudeString);
				uploadJsonObject.put("FaceBookUserId",
						mGoogleFacebookId);
				uploadJsonObject.put("GoogleUserId", "");
				uploadJsonObject.put("ContactNo",
						mPhoneString);
				uploadJsonObject.put("IsSignUp",
						"false");
				uploadJsonObject.put("DeviceToken", "");
				uploadJsonObject
						.put("RegistrationId",
								myPrefs.getString(
										MellTooConstants.PREFPUSHREGISTRATIONID,
										""));
				uploadJsonObject.put("TransactionId", "");
				uploadJsonObject.put("InviteCode", "");
				uploadJsonObject
						.put("appName",
								"48");

				uploadJsonObject.put("userDOB",
						mUserBday);
				uploadJsonObject.put("userGender",
						mUserGender);
				uploadJsonObject
						.put("profileLocation",
								mUserLocation);
				uploadJsonObject
						.put("userWork", mUserWork);
				uploadJsonObject.put("userEducation",
						mUserEducation);
				uploadJsonObject.put("userHometown",
						mUserHomeTown);
				uploadJsonObject.put(
						"isMarriedStatus",
						mUserMarried);
			} else if (mPurposeString.equalsIgnoreCase("fbsignup")) {
				uploadJsonObject.put("FirstName",
						mUserFirstNameString);
				uploadJsonObject.put("LastName",
						mUserLastNameString);
				uploadJsonObject.put("Email",
						mUserEmailString);
				uploadJsonObject.put("UserName",
						mUserNameString);
				uploadJsonObject.put("PWD",
						mUserPasswordString);
				uploadJsonObject.put("ProfilePic",
						mFacebookGooglePicUrl);
				uploadJsonObject
						.put("Location", mLocationString);
				uploadJsonObject
						.put("Latitude", mLatitudeString);
				uploadJsonObject.put("Longitude",
						mLongitudeString);
				uploadJsonObject.put("FaceBookUserId",
						mGoogleFacebookId);
				uploadJsonObject.put("GoogleUserId", "");
				uploadJsonObject.put("ContactNo",
						mPhoneString);
				uploadJsonObject.put("IsSignUp",
						"true");
				uploadJsonObject.put("DeviceToken", "");
				uploadJsonObject
						.put("RegistrationId",
								myPrefs.getString(
										MellTooConstants.PREFPUSHREGISTRATIONID,
										""));
				uploadJsonObject.put("TransactionId", "");
				uploadJsonObject.put("InviteCode", "");
				uploadJsonObject
						.put("appName",
								"48");

				uploadJsonObject.put("userDOB",
						mUserBday);
				uploadJsonObject.put("userGender",
						mUserGender);
				uploadJsonObject
						.put("profileLocation",
								mUserLocation);
				uploadJsonObject
						.put("userWork", mUserWork);
				uploadJsonObject.put("userEducation",
						mUserEducation);
				uploadJsonObject.put("userHometown",
						mUserHomeTown);
				uploadJsonObject.put(
						"isMarriedStatus",
						mUserMarried);
			} else if (mPurposeString.equalsIgnoreCase("gplussignup")) {
				uploadJsonObject.put("FirstName",
						mUserFirstNameString);
				uploadJsonObject.put("LastName",
						mUserLastNameString);
				uploadJsonObject.put("Email",
						mUserEmailString);
				uploadJsonObject.put("UserName",
						mUserNameString);
				uploadJsonObject.put("PWD",
						mUserPasswordString);
				uploadJsonObject.put("ProfilePic",
						mFacebookGooglePicUrl);
				uploadJsonObject
						.put("Location", mLocationString);
				uploadJsonObject
						.put("Latitude", mLatitudeString);
				uploadJsonObject.put("Longitude",
						mLongitudeString);
				uploadJsonObject.put("FaceBookUserId", "");
				uploadJsonObject.put("GoogleUserId",
						mGoogleFacebookId);
				uploadJsonObject.put("ContactNo",
						mPhoneString);
				uploadJsonObject.put("IsSignUp",
						"true");
				uploadJsonObject.put("DeviceToken", "");
				uploadJsonObject
						.put("RegistrationId",
								myPrefs.getString(
										MellTooConstants.PREFPUSHREGISTRATIONID,
										""));
				uploadJsonObject.put("TransactionId", "");
				uploadJsonObject.put("InviteCode", "");
				uploadJsonObject
						.put("appName",
								"48");

				uploadJsonObject.put("userDOB",
						mUserBday);
				uploadJsonObject.put("userGender",
						mUserGender);
				uploadJsonObject
						.put("profileLocation",
								mUserLocation);
				uploadJsonObject
						.put("userWork", mUserWork);
				uploadJsonObject.put("userEducation",
						mUserEducation);
				uploadJsonObject.put("userHometown",
						mUserHomeTown);
				uploadJsonObject.put(
						"isMarriedStatus",
						mUserMarried);
			} else if (mPurposeString.equalsIgnoreCase("gplus")) {
				uploadJsonObject.put("FirstName",
						mUserFirstNameString);
				uploadJsonObject.put("LastName",
						mUserLastNameString);
				uploadJsonObject.put("Email",
						mUserEmailString);
				uploadJsonObject.put("UserName",
						mUserEmailString);
				uploadJsonObject.put("PWD",
						mUserPasswordString);
				uploadJsonObject.put("ProfilePic",
						mFacebookGooglePicUrl);
				uploadJsonObject
						.put("Location", mLocationString);
				uploadJsonObject
						.put("Latitude", mLatitudeString);
				uploadJsonObject.put("Longitude",
						mLongitudeString);
				uploadJsonObject.put("FaceBookUserId", "");
				uploadJsonObject.put("GoogleUserId",
						mGoogleFacebookId);
				uploadJsonObject.put("ContactNo",
						mPhoneString);
				uploadJsonObject.put("IsSignUp",
						"false");
				uploadJsonObject.put("DeviceToken", "");
				uploadJsonObject
						.put("RegistrationId",
								myPrefs.getString(
										MellTooConstants.PREFPUSHREGISTRATIONID,
										""));
				uploadJsonObject.put("TransactionId", "");
				uploadJsonObject.put("InviteCode", "");
				uploadJsonObject
						.put("appName",
								"48");

				uploadJsonObject.put("userDOB",
						mUserBday);
				uploadJsonObject.put("userGender",
						mUserGender);
				uploadJsonObject
						.put("profileLocation",
								mUserLocation);
				uploadJsonObject
						.put("userWork", mUserWork);
				uploadJsonObject.put("userEducation",
						mUserEducation);
				uploadJsonObject.put("userHometown",
						mUserHomeTown);
				uploadJsonObject.put(
						"isMarriedStatus",
						mUserMarried);
			}

			// Added for every purpose. A purpose matching none of the branches therefore sends a
			// body holding only this key.
			uploadJsonObject.put("Language", myPrefs.getString(
					"languageprefkey", ""));

			jsonResponseString = MellTooUtil.httpPostRequestToServer(
					"UserLogin", uploadJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResponseString;
	}

	/**
	 * Runs on the UI thread with the value returned by doInBackground.
	 */
	@Override
	protected void onPostExecute(String result) {

		try {

			if (mDialog != null)
				if (mDialog.isShowing())
					mDialog.dismiss();
			
			// Finishes the activity returned by GooglePlus.getGooglePlus() whenever one exists,
			// whatever the outcome.
			if (GooglePlus.getGooglePlus() != null)
				GooglePlus.getGooglePlus().finish();

			// A non-empty result means failure. For "fb" or "gplus", the failure opens
			// ActivitySignUp prefilled with the social profile, and "from" is set to "fbsignup" or
			// "gplussignup". Every other purpose just shows the message in a dialog.
			if (result.length() > 0) {

				if (mPurposeString.equalsIgnoreCase("fb")
						|| mPurposeString.equalsIgnoreCase("gplus")) {
					Intent intent = new Intent(mContext,
							ActivitySignUp.class);

					intent.putExtra("username", mUserNameString);
					intent.putExtra("email", mUserEmailString);
					intent.putExtra("id", mGoogleFacebookId);
					if (mPurposeString.equalsIgnoreCase("fb"))
						intent.putExtra("from", "fbsignup");
					else
						intent.putExtra("from", "gplussignup");
					intent.putExtra("imgurl", mFacebookGooglePicUrl);

					intent.putExtra("dob", mUserBday);
					intent.putExtra("gender", mUserGender);
					intent.putExtra("location", mUserLocation);
					intent.putExtra("work", mUserWork);
					intent.putExtra("edu", mUserEducation);
					intent.putExtra("home", mUserHomeTown);
					intent.putExtra("married", mUserMarried);

					mContext
							.startActivity(intent);

				} else
					MellTooUtil.showMsgDialog(mContext, "", result);

			} else if (mPurposeString.equals("signup")) {
				// With an image chosen, hands off to ImageUploadAsyncTask using the "userid"
				// committed in doInBackground. This task then neither sets "signedin" nor opens
				// the dashboard itself.
				if (mIsImageSelected) {
					new ImageUploadAsyncTask(mContext, mImagePath,
							myPrefs.getString("userid",
									"")).execute();
				} else {
					// Marks the session as signed in before opening the dashboard; CLEAR_TOP
					// removes any activities above an existing dashboard instance.
					prefsEditor
							.putBoolean("signedin", true)
							.commit();

					Intent intent = new Intent(mContext,
							MellTooBrowseBaseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// "applogin" is written only on this path, a plain sign-up without an image.
					prefsEditor.putString(
							"applogin", "true")
							.commit();
					mContext.startActivity(intent);
				}
			} else if (mPurposeString.equals("signin")) {

				// Successful sign-in goes straight to the dashboard without uploading anything.
				prefsEditor
						.putBoolean("signedin", true)
						.commit();
				// To Dashboard
				Intent intent = new Intent(mContext,
						MellTooBrowseBaseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			} else if (mPurposeString.equalsIgnoreCase("fb")) {

				prefsEditor
						.putBoolean("signedin", true)
						.commit();
				// To Dashboard
				Intent intent = new Intent(mContext,
						MellTooBrowseBaseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Records which social login was used by storing the purpose itself, here "fb",
				// under "FROM_WHICH_SIGN_IN".
				prefsEditor.putString(
						"FROM_WHICH_SIGN_IN",
						mPurposeString).commit();
				mContext.startActivity(intent);

			} else if (mPurposeString.equalsIgnoreCase("gplus")) {

				prefsEditor
						.putBoolean("signedin", true)
						.commit();
				// To Dashboard
				Intent intent = new Intent(mContext,
						MellTooBrowseBaseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Same as the "fb" path but stores "gplus" as the sign-in source.
				prefsEditor.putString(
						"FROM_WHICH_SIGN_IN",
						mPurposeString).commit();
				mContext.startActivity(intent);

			} else if (mPurposeString.equalsIgnoreCase("fbsignup")) {

				// Social sign-up follows the same image rule as plain sign-up, but it writes
				// neither "applogin" nor "FROM_WHICH_SIGN_IN".
				if (mIsImageSelected) {
					new ImageUploadAsyncTask(mContext, mImagePath,
							myPrefs.getString("userid",
									"")).execute();
				} else {
					prefsEditor
							.putBoolean("signedin", true)
							.commit();
					// To Dashboard
					Intent intent = new Intent(mContext,
							MellTooBrowseBaseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			} else if (mPurposeString.equalsIgnoreCase("gplussignup")) {

				// Google sign-up mirrors the Facebook sign-up path, including the hand-off to the
				// image upload when an image was chosen.
				if (mIsImageSelected) {
					new ImageUploadAsyncTask(mContext, mImagePath,
							myPrefs.getString("userid",
									"")).execute();
				} else {
					prefsEditor
							.putBoolean("signedin", true)
							.commit();
					// To Dashboard
					Intent intent = new Intent(mContext,
							MellTooBrowseBaseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any failure in routing is only logged. The dialog may already be dismissed by then,
			// and no screen change follows.
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
