/*
 * Stand-in for the GCM client library, a push service that is not served here: passes what the
 * push service broadcasts on to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Holds no wake lock, unlike the GCM library's receiver.
		context.startService(service);
	}
}
