// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.model.Marker): a marker
// kept by a GoogleMap, as its MarkerOptions gave it.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	public String getTitle() {
		return mOptions.mTitle;
	}

	public String getSnippet() {
		return mOptions.mSnippet;
	}
}
