package com.ta.melltoo;

import android.os.Environment;

public class MellTooConstants {

	// The server setting: host[:port] of the API, read from the system property
	// "melltoo.server"; its default is the code's own address. The chat socket
	// listens three ports above it (the code's pair is 80 and 83), and the Google
	// geo services and the sharing link are served there too when it is set.
	public static final String SERVER = System.getProperty("melltoo.server", "203.0.113.10");
	private static final boolean SERVER_SET = System.getProperty("melltoo.server") != null;
	public static final String API_URL = "http://" + SERVER + "/API/MellTooAPI/";
	public static final String CHAT_URL = "ws://" + SERVER.replaceAll(":.*", "") + ":"
			+ (SERVER.contains(":") ? Integer.parseInt(SERVER.replaceAll(".*:", "")) + 3 : 83)
			+ "/api/AdminChat/Get?userid=";
	public static final String GOOGLE_HOST = SERVER_SET ? SERVER : "maps.googleapis.com";
	public static final String SHARING_HOST = SERVER_SET ? SERVER : "sharing.example";
	// the profile pictures of Facebook and Google+ users: the server's files when it is set
	public static final String FACEBOOK_GRAPH_URL = SERVER_SET ? "http://" + SERVER + "/files/" : "https://graph.facebook.com/";
	public static final String GOOGLE_PLUS_URL = SERVER_SET ? "http://" + SERVER + "/files/" : "https://plus.google.com/";

	public static final String GCM_APP_ID = "1000000000001";
	public static final String PREFPUSHREGISTRATIONID = "pushregistrationid";
	public static final String MELLTOO_MAIN_DIRECTORY = Environment
			.getExternalStorageDirectory() + "/MellToo";
	public static final String LEFT_A_REVIEW = "left a review";
	public static final String CATEGORY = "Category";

	public static String MAKE_ID = "";
	public static String TYPE_ID = "";

	public static String PUSH_NOTIFICATION_CHAT_ALL_MESSAGE = "";
	public static String PUSH_FOLLOWED_USER = "";
	public static String PUSH_FOLLOWERS = "";
	public static String PUSH_LISTED_ITEMS = "";
	public static String PUSH_FLASH_DEAL = "";
	public static String PUSH_FAVORITE_ITEMS = "";
	public static String ENABLE_NOTIFICATION_CHAT = "";
	public static String ENABLE_NOTIFICATION_ACTIVITY_ON_LISTED_ITEMS = "";
	public static String SETTING_LOCATION = "";
	public static String SETTING_LANGUAGE = "";

	public static boolean IS_FILTER_SCREEN_ACTIVE = false;
	public static boolean IS_FIRST_LAUNCH = false;
	public static boolean IS_LOCATION_SELECTED_FROM_ADD_POST = false;
	public static boolean IS_PREVIEW_OPENED = false;
	public static boolean IS_SAVE_APPLICATION_SERVICE_HIT = false;
	public static boolean LOCATION_CHANGED_FROM_BROWSE = false;
	public static boolean isUserTapCheck = false;
	public static boolean FROM_CHAT_TO_ACTIVITY = false;
	public static boolean IS_FRAGMENT_MAP_ACTIVE = false;
	public static boolean sChatPush = false;
}
