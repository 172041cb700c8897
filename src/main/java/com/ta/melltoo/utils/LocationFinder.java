/*
 * getLocation registers one listener with each enabled provider and posts a timeout on the
 * Handler. A live fix cancels the timeout and the registrations before calling gotLocation. The
 * timeout instead removes the registrations and reports the newer last known fix. The Handler is
 * bound to the looper of the thread that creates the object.
 */
package com.ta.melltoo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

/**
 * Finds the current location once: the first fix of GPS or network, or after
 * a timeout the newest last known location (may be null).
 */
public class LocationFinder {

	/**
	 * Milliseconds, i.e. 20 seconds.
	 */
	private static final long TIMEOUT = 20000;

	private LocationManager mLocationManager;
	private LocationResult mLocationResult;
	private final Handler mHandler = new Handler();

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mHandler.removeCallbacks(mGetLastLocation);
			mLocationManager.removeUpdates(this);
			mLocationResult.gotLocation(location);
		}
	};

	private final Runnable mGetLastLocation = new Runnable() {
		@Override
		public void run() {
			mLocationManager.removeUpdates(mLocationListener);
			Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The network fix is chosen when GPS has none or when it is newer. For example, GPS
			// time 1000 and network 2000 gives network, and equal times give GPS. With both null,
			// null is reported.
			if (gps == null || (network != null && network.getTime() > gps.getTime())) {
				mLocationResult.gotLocation(network);
			} else {
				mLocationResult.gotLocation(gps);
			}
		}
	};

	/**
	 * @return false when neither GPS nor network location is enabled
	 */
	public boolean getLocation(Context context, LocationResult result) {
		mLocationResult = result;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			// Nothing is registered or posted, and the callback is not called for this request.
			return false;
		}
		if (gpsEnabled) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		}
		if (networkEnabled) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
		}
		mHandler.postDelayed(mGetLastLocation, TIMEOUT);
		return true;
	}
}
