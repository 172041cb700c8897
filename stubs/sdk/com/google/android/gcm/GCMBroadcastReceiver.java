// Stand-in for the GCM client helper library (com.google.android.gcm.GCMBroadcastReceiver): hands
// GCM intents to the app's <package>.GCMIntentService (see GCMRegistrar for how pushes arrive).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The library's receiver then sets RESULT_OK; this one sets no result.
		GCMBaseIntentService.runIntentInService(context, intent, context.getPackageName() + ".GCMIntentService");
	}
}
