// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.model.CameraPosition): where
// the camera of a GoogleMap was last moved.
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
