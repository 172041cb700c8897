// Stand-in for Google Play services (com.google.android.gms.plus.PlusClient): a Google+ client
// without a sign-in service. connect() answers onConnected on the main looper, as the real service
// answers asynchronously. The signed-in person is the one the run gives through the system
// properties gplus.user.id, gplus.user.name and gplus.user.email (no person while gplus.user.id is
// unset). disconnect() calls no onDisconnected(), as the real client calls it only when the service is lost.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {
	private final Context mContext;
	private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private boolean mConnecting, mConnected;

	PlusClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		mContext = context;
		mCallbacks = callbacks;
	}

	public void connect() {
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// a finishing activity is stopped, and so disconnected, before the service answers
				if (!mConnecting || mContext instanceof Activity && ((Activity) mContext).isFinishing())
					return;
				mConnecting = false;
				mConnected = true;
				mCallbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public String getAccountName() {
		return System.getProperty("gplus.user.email");
	}

	public Person getCurrentPerson() {
		String id = System.getProperty("gplus.user.id");
		return id == null ? null : new Person(id, System.getProperty("gplus.user.name"));
	}

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {
		private final Context mContext;
		private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;

		/**
		 * The failure listener is dropped; the library reports failed connections to it.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			mContext = context;
			mCallbacks = callbacks;
		}

		/**
		 * Actions are ignored.
		 */
		public Builder setActions(String... actions) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(mContext, mCallbacks);
		}
	}
}
