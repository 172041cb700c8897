// Stand-in for the GCM client helper library (com.google.android.gcm.GCMBaseIntentService): an
// IntentService that dispatches GCM intents to onRegistered / onMessage on its worker thread.
// No system runs services here, so runIntentInService creates the app's service (on the main
// looper, attached to the application context) and starts each intent on it; as stopSelf does on
// Android, the service is destroyed once the last intent started on it is handled, and the next
// intent gets a new one.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class GCMBaseIntentService extends IntentService {

	private static GCMBaseIntentService sService;
	private static int sStartId;
	/** Intents started on this service and not yet handled (read and written on the main looper). */
	private int mStarted;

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
		new Handler(Looper.getMainLooper()).post(() -> {
			if (--mStarted == 0 && sService == this) {
				sService = null;
				onDestroy();
			}
		});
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
		sService.mStarted++;
		sService.onStartCommand(intent, 0, ++sStartId);
	}
}
