// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.GoogleMap): no renderer;
// the map keeps its markers, its camera position and the listeners the app sets. Stand-in only
// (for tests, in place of taps on the screen): getMarkers(), clickMarker(Marker) (draws the info
// window through the app's adapter) and clickInfoWindow(Marker).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mInfoWindowClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.mPosition;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void clear() {
		mMarkers.clear();
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	/** Stand-in only: a tap on the marker opens its info window, drawn by the adapter if set. */
	public View clickMarker(Marker marker) {
		if (mInfoWindowAdapter == null)
			return null;
		View window = mInfoWindowAdapter.getInfoWindow(marker);
		return window != null ? window : mInfoWindowAdapter.getInfoContents(marker);
	}

	/** Stand-in only: a tap on the marker's info window. */
	public void clickInfoWindow(Marker marker) {
		if (mInfoWindowClickListener != null)
			mInfoWindowClickListener.onInfoWindowClick(marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
}
