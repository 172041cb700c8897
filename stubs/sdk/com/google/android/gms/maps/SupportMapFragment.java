// Stand-in for Google Play services Maps v2 (com.google.android.gms.maps.SupportMapFragment): a
// fragment (inflated from <fragment class=...> in layouts) whose view is a plain, empty view; no
// map is drawn. getMap() is never null: it keeps what the app puts on the map (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
