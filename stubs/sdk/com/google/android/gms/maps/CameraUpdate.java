// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.CameraUpdate): the camera
// position to move to (see CameraUpdateFactory).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition mPosition;

	CameraUpdate(CameraPosition position) {
		mPosition = position;
	}
}
