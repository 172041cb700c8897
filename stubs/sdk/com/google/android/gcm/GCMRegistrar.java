// Stand-in for the GCM client helper library (com.google.android.gcm.GCMRegistrar), with the GCM
// cloud itself in send(). register() makes a registration id from the package and a UUID, keeps
// it (in the library's own preferences) and hands it to the app's GCMIntentService.onRegistered.
// A push: the stub server (same JVM) calls send(registrationId, extras); on the main looper the
// app's GCMBroadcastReceiver gets a c2dm RECEIVE intent with those extras, and the app's
// <package>.GCMIntentService runs onMessage on its IntentService worker thread.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GCMRegistrar {

	/** Registration id → the application context it was registered from. */
	private static final Map<String, Context> sDevices = new ConcurrentHashMap<String, Context>();

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		Context app = context.getApplicationContext();
		String regId = app.getPackageName() + ":" + UUID.randomUUID();
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
		sDevices.put(regId, app);
		broadcast(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId));
	}

	/** The GCM cloud: delivers a push to the app that registered this id; false if none did. */
	public static boolean send(String registrationId, Bundle extras) {
		Context app = sDevices.get(registrationId);
		if (app == null) {
			return false;
		}
		broadcast(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
		return true;
	}

	private static void broadcast(final Context app, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(() -> new GCMBroadcastReceiver().onReceive(app, intent));
	}
}
