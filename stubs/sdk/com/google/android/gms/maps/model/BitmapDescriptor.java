// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.model.BitmapDescriptor): a
// marker icon, never drawn; it keeps the resource it was made from (0 for a default marker).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
