// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.model.BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_GREEN = 120.0f;

	/**
	 * Ignores the hue, unlike Play services, which tints the default marker.
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
