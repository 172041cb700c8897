package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.asynctask.SignInAsyncTask;

/**
 * Chooses sign-in, share or logout from the "FROM" and "gplusShare" extras.
 */
public class GooglePlus extends Activity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener {
	private static final String TAG = "GoogleActivity";

	/** Request code used to invoke sign in user interactions. **/
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	private static GooglePlus mGooglePlus;

	public static GooglePlus getGooglePlus() {
		return mGooglePlus;
	}

	public static void setmGooglePlus(GooglePlus mGooglePlus) {
		GooglePlus.mGooglePlus = mGooglePlus;
	}

	/** Client object to communicate with Google+. **/
	private PlusClient mPlusClient;

	/** Progress dialog to be shown while connection is in process. **/
	private ProgressDialog mConnectionProgressDialog;

	/** Indicates a connection failure. **/
	private ConnectionResult mConnectionResult;

	/** TextView that is used to display the access revoke status. **/
	private TextView mSignInStatus;

	private String from = "";
	private boolean mIsSharingPurpose = false;
	private String mPostName = "", mPostPrice = "";
	private SharedPreferences myPref;
	SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGooglePlus = this;
		myPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = myPref.edit();
		Intent in = getIntent();
		if (in != null) {

			String fromExtra = in.getStringExtra("FROM");
			if (fromExtra != null) {
				from = fromExtra;
			}

		}

		// Initialize the PlusClient with the app activity types it may write.
		mPlusClient = new PlusClient.Builder(this, this, this)
				.setActions("http://schemas.google.com/AddActivity",
						"http://schemas.google.com/BuyActivity").build();

		// While no failure result is saved, connect() only shows the progress dialog. The real
		// connection starts in onStart.
		if (from.equalsIgnoreCase("login")) {

			mConnectionProgressDialog = new ProgressDialog(this);
			mConnectionProgressDialog.setMessage("Signing in...");

			connect();

		}

		if (getIntent() != null
				&& getIntent().hasExtra("gplusShare")) {

			mConnectionProgressDialog = new ProgressDialog(this);
			mConnectionProgressDialog.setMessage("Signing in...");
			connect();
			// The flag must be set before onStart connects, so that onConnected skips the profile
			// sign-in.
			mIsSharingPurpose = true;
			String imgUrl = getIntent().getStringExtra(
					"gplusShare");

			mPostName = getIntent().getStringExtra(
					"postname");
			mPostPrice = getIntent().getStringExtra(
					"postPrice");

			share(imgUrl);
		}
		if (from.equalsIgnoreCase("Settinglogout")) {
			mPlusClient.disconnect();
			// a local disconnect calls no onDisconnected: forget the account and close here, so that onStart does not connect again
			prefsEditor.putString("gplusAccessToken", "").commit();
			finish();
		}

	}

	private void share(String imgUrl) {

		Intent shareIntent;

		shareIntent = new PlusShare.Builder(this)
				.setType("text/plain")
				.setText(
						"Hi, I saw this on Melltoo!" + "\n" + mPostName + " - "
								+ "AED"+mPostPrice)
				.setContentUrl(Uri.parse(imgUrl)).getIntent();

		// Request code 0 makes onActivityResult close this activity when the share dialog returns.
		startActivityForResult(shareIntent, 0);

	}

	private void connect() {

		if (mConnectionResult == null) {
			if (mConnectionProgressDialog != null) {
				mConnectionProgressDialog.show();
			}
		} else {
			try {
				mConnectionResult.startResolutionForResult(this,
						REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// Try connecting again.
				mConnectionResult = null;
				mPlusClient.connect();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connecting in onStart and disconnecting in onStop ties the client to the visible
		// lifetime.
		mPlusClient.connect();
	}

	@Override
	public void onStop() {
		mPlusClient.disconnect();
		super.onStop();
	}

	/**
	 * Called when the {@link PlusClient} revokes access to an app.
	 * 
	 * @param status
	 *            the status code for the result
	 */
	@Override
	public void onAccessRevoked(ConnectionResult status) {
		if (status.isSuccess()) {

			mSignInStatus.setText("revoke access");

		} else {

			// Trying to revoke access was not successful.

			mSignInStatus.setText("revoke access error");
			mPlusClient.disconnect();
		}

		mPlusClient.connect();

	}

	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null when Play services are available. Recoverable errors get the platform
		// dialog with request code 2.
		if (id != DIALOG_GET_GOOGLE_PLAY_SERVICES) {
			return super.onCreateDialog(id);
		}

		int available = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (available == ConnectionResult.SUCCESS) {
			return null;
		}
		if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
			return GooglePlayServicesUtil.getErrorDialog(available, this,
					REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
		}
		return new AlertDialog.Builder(this).setMessage("generic error")
				.setCancelable(true).create();
	}

	/**
	 * Reconnects after a resolved connection error and finishes once the
	 * share dialog returns.
	 * 
	 * @param requestCode
	 *            integer indicating error type that needs to be processed
	 * @param responseCode
	 *            indicates whether this request is successful or not
	 * @param data
	 *            any additional data associated with this invocation
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Only a successful resolution clears the result and reconnects. A cancelled one keeps it,
		// so the next connect() starts the resolution again.
		if (requestCode == REQUEST_CODE_RESOLVE_ERR
				&& responseCode == RESULT_OK) {
			mConnectionResult = null;
			mPlusClient.connect();
		}

		if (requestCode == 0) {
			finish();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Hide the progress dialog if its showing.
		if (mConnectionProgressDialog != null
				&& mConnectionProgressDialog.isShowing()) {
			mConnectionProgressDialog.dismiss();
		}
		if (!mIsSharingPurpose) {
			String accountName = mPlusClient.getAccountName();

			// Get user's information name, email, profile pic, Image url
			if (mPlusClient.getCurrentPerson() != null) {
				Person currentPerson = mPlusClient.getCurrentPerson();
				// For id 123 this gives GOOGLE_PLUS_URL + "s2/photos/profile/123?sz=100".
				String personPhotoUrl = MellTooConstants.GOOGLE_PLUS_URL + "s2/photos/profile/"
						+ currentPerson.getId() + "?sz=100";
				String personName = currentPerson.getDisplayName();

				Intent intent = new Intent(this, ActivitySignUp.class);
				intent.putExtra("username", personName);
				intent.putExtra("email", accountName);
				intent.putExtra("id", currentPerson.getId());
				intent.putExtra("imgurl", personPhotoUrl);
				intent.putExtra("from", "gplus");
				prefsEditor.putString("login_from", "google");
				// The person id is stored as the access token, and logout empties it.
				prefsEditor.putString("gplusAccessToken",
						currentPerson.getId());
				prefsEditor.commit();
				if (from.equalsIgnoreCase("login")) {
					new SignInAsyncTask(this, personName, "", accountName, " ", " ", "gplus", false, currentPerson.getId(), personPhotoUrl, "", "", "", "", "", "", "").execute();
				}
				// "Setting" refreshes the settings screen and closes. "login" starts the sign-in
				// task and stays open.
				if (from.equalsIgnoreCase("Setting")) {
					ActivitySettingSocialNetwork.objecttemp.reload();

					finish();
				}
			} else {

				Toast.makeText(this, "null", Toast.LENGTH_LONG).show();

			}
		}

	}

	@Override
	public void onDisconnected() {
		if (from.equalsIgnoreCase("Settinglogout")) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			prefs.edit().putString("gplusAccessToken", "")
					.commit();
			finish();
		}
	}

	/**
	 * Initiates user interaction to resolve error that prevent app from
	 * connecting to Google Play Services.
	 * 
	 * @param result
	 *            indicates error resolution status
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Without a resolution nothing is started. The result is saved in both cases.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				mPlusClient.connect();
			}
		}
		// Save the result so that connect() can start its resolution later.
		mConnectionResult = result;
	}

}
