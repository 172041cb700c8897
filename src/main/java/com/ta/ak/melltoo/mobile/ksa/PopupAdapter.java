/*
 * Builds the info window for a map marker from a popup layout: the marker's title, plus the price,
 * time and image taken from its dash-separated snippet. Because getInfoWindow returns null, the
 * map keeps its default window frame and asks getInfoContents for the inner view.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

/**
 * Info window of a post on the map: title = product name, snippet =
 * "index-price AED-time ago-image url" (FragmentMap)
 */
public class PopupAdapter implements InfoWindowAdapter {

	private LayoutInflater mInflater;
	private ImageUrlLoaderUtils mImageLoader;

	public PopupAdapter(LayoutInflater inflater, Activity activity) {
		mInflater = inflater;
		mImageLoader = new ImageUrlLoaderUtils(activity);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View popup = mInflater.inflate(R.layout.popup, null);
		// the image url may hold '-' itself
		String[] snippet = marker.getSnippet().split("-", 4);
		((TextView) popup.findViewById(R.id.popup_title)).setText(marker.getTitle());
		((TextView) popup.findViewById(R.id.popup_price)).setText(snippet[1]);
		((TextView) popup.findViewById(R.id.popup_time)).setText(snippet[2]);
		// snippet[0], the index, is not shown. For example, "3-50 AED-2h-img-1.jpg" gives the
		// price "50 AED", the time "2h" and the url "img-1.jpg".
		mImageLoader.setImage((ImageView) popup.findViewById(R.id.popup_image), snippet[3], false);
		return popup;
	}
}
