// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.model.BitmapDescriptor): a
// marker icon, never drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
