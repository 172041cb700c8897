// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker): hits are
// dropped, nothing is sent; safe on any thread.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void set(String key, String value) {
	}

	public void send(Map<String, String> params) {
	}
}
