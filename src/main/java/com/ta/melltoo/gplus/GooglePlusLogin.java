/*
 * Drives a Google+ PlusClient connection for one host activity, and the client's callbacks come
 * back to this object. checkGooglePlayservices reports missing Play services, reuses a live
 * connection, or starts a new connect. A failure that has a resolution launches it on the activity
 * under request code 9000. The host must then call checkGooglePlayservices again.
 */
package com.ta.melltoo.gplus;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;

/**
 * Signs the user in to Google+ for the given purpose; "sharing" ends in
 * GPlusCallBack.readyToShare(). The host calls checkGooglePlayservices() again
 * from onActivityResult(REQUEST_CODE_RESOLVE_ERR, RESULT_OK).
 */
public class GooglePlusLogin implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	private Activity mActivity;
	private GPlusCallBack mCallBack;
	private String mPurpose;
	private PlusClient mPlusClient;

	public GooglePlusLogin(Activity activity, GPlusCallBack callBack, String purpose) {
		mActivity = activity;
		mCallBack = callBack;
		mPurpose = purpose;
		mPlusClient = new PlusClient.Builder(activity, this, this).build();
	}

	public void checkGooglePlayservices() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) != ConnectionResult.SUCCESS) {
			mCallBack.onGooglePlayServicesUnavailable();
		} else if (mPlusClient.isConnected()) {
			// No bundle is passed because onConnected reads none.
			onConnected(null);
		} else {
			mPlusClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The purpose is compared ignoring case; any other purpose connects without telling the
		// callback.
		if (mPurpose.equalsIgnoreCase("sharing")) {
			mCallBack.readyToShare();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(mActivity, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, a plain reconnect is tried instead.
				mPlusClient.connect();
			}
		} else {
			mCallBack.onGooglePlayServicesUnavailable();
		}
	}
}
