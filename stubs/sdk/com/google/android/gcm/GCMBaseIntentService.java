// Stand-in for the GCM client helper library (com.google.android.gcm.GCMBaseIntentService): an
// IntentService that dispatches GCM intents to onRegistered / onMessage on its worker thread.
// No system runs services here, so runIntentInService creates the app's service (on the main
// looper, attached to the application context), keeps it while that context lives, and starts
// each intent on it.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	private static GCMBaseIntentService sService;
	private static int sStartId;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			onRegistered(this, intent.getStringExtra("registration_id"));
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}

	static void runIntentInService(Context context, Intent intent, String className) {
		Context app = context.getApplicationContext();
		if (sService == null || sService.getBaseContext() != app) {
			if (sService != null) {
				sService.onDestroy();
			}
			try {
				sService = (GCMBaseIntentService) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			sService.attachBaseContext(app);
			sService.onCreate();
		}
		sService.onStartCommand(intent, 0, ++sStartId);
	}
}
