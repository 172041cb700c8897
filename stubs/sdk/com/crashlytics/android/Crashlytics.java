// Stand-in for the Crashlytics SDK (com.crashlytics.android.Crashlytics): crash reporting is off; start() does nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
