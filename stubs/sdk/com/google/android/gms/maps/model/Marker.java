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

	/** Stand-in only (for tests): the drawable resource of the marker's icon, 0 if none was given. */
	public int getIconResource() {
		return mOptions.mIcon == null ? 0 : mOptions.mIcon.mResourceId;
	}
}
