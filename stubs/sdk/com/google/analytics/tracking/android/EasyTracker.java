// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker): one
// tracker for the app, which drops its hits (see Tracker).
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

	private static final EasyTracker sInstance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return sInstance;
	}
}
