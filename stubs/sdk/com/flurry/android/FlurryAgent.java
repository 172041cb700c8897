// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): sessions, events and
// page views are dropped; no Looper needed, safe on any thread.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	public static void setCaptureUncaughtExceptions(boolean isEnabled) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
