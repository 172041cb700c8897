/*
 * Application object holding app-wide constants (cities, default coordinates, location, currency,
 * category and share links) and mutable globals shared between screens. onCreate stores the
 * instance in a static field, so getInstance returns null until the framework has created the
 * application.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Application;

public class MellTooApplication extends Application {

	// Cities offered in the "Country" and "City" selection.
	public static final String NAME_OF_CITIES[] = { "Saudi Arabia",
			"Riyadh, Saudi Arabia", "Makkah, Saudi Arabia",
			"Al Madinah, Saudi Arabia", "'Asir, Saudi Arabia",
			"Al-Qassim, Saudi Arabia", "Tabuk, Saudi Arabia",
			"Najran, Saudi Arabia", "Ta'if, Saudi Arabia" };
	// Default coordinates.
	public static final String lat = "21.41667", lng = "39.81667";
	public static String location = "Saudi Arabia";
	public static String addPostLocation = "Saudi Arabia";

	public static final String SERVER_SENDING_COUNTRY_NAME = "Saudi Arabia";

	public static final CharSequence DEFAULT_CURRENCY = "SaudiRiyal";
	public static final String DEFAULT_CURRENCY_ID = "2";

	// cate id to get data for particular cate
	public static final String cateID = "10";
	public static final String app_code = "48";
	// fb share link
	public static String facebookLink = "shop.example";
	public static String imageLink = "shop.example/images/share-background.png";

	public static boolean isPostsend = false;
	public static String mPostId, mImageUrl, mPostName, mPrice;

	/**
	 * One flag for the whole app: activityResumed sets it, and both activityPaused and
	 * activityStopped clear it, so it reflects the last lifecycle call reported by any activity.
	 */
	private static boolean activityVisible;

	/**
	 * Read by GCMIntentService before it builds a push intent; it starts empty until setClassName
	 * is called.
	 */
	private String mClassName = "";

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	private static MellTooApplication singleton;

	public static MellTooApplication getInstance() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public static void activityStopped() {
		activityVisible = false;
	}
}
