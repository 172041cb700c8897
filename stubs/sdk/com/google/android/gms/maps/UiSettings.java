// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.UiSettings): the map draws
// no controls, so the settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
