// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesClient): the
// callbacks of a client connection (see PlusClient).
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
