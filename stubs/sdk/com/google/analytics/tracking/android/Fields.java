// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Fields): the hit field names used.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
