/*
 * startGPS registers this object with each enabled provider, GPS and network, and seeds the
 * position from a last known fix. Each later update overwrites the two doubles that the getters
 * return. stopLocationListening drops every one of those registrations.
 */
package com.ta.melltoo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Follows the device location (GPS and network); latitude/longitude are 0
 * until a fix is known.
 */
public class GetLatLongFromGPS implements LocationListener {

	private LocationManager mLocationManager;
	private double mLatitude, mLongitude;

	public GetLatLongFromGPS(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startGPS() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (mLocationManager.isProviderEnabled(provider)) {
				// Zero interval and zero distance mean every update the provider makes is taken.
				mLocationManager.requestLocationUpdates(provider, 0, 0, this);
				Location last = mLocationManager.getLastKnownLocation(provider);
				// Seeds only while the position is still 0,0. GPS is checked first, so its last
				// fix wins over the network's when both exist.
				if (last != null && mLatitude == 0 && mLongitude == 0) {
					onLocationChanged(last);
				}
			}
		}
	}

	public void stopLocationListening() {
		mLocationManager.removeUpdates(this);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
	}
}
