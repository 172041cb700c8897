/*
 * Two static helpers: a video thumbnail from a content Uri, and the distance between two points.
 */
package com.ta.melltoo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.ta.ak.melltoo.mobile.ksa.ImageCaputureUtility;

public class UtilsMellToo {

	/** Thumbnail of a video. */
	public static Bitmap createThumb(Uri videoUri, Activity activity) {
		return ThumbnailUtils.createVideoThumbnail(ImageCaputureUtility.getPath(videoUri, activity),
				MediaStore.Video.Thumbnails.MINI_KIND);
	}

	/** Distance in km, to one decimal. */
	public static double getDistence(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		// distanceBetween gives metres, then dividing by 100, rounding and dividing by 10 leaves
		// kilometres. For example, 12345.6 m becomes 123.456, rounds to 123, then gives 12.3.
		return Math.round(results[0] / 100) / 10.0;
	}
}
