/*
 * Stand-in for the GCM client library, a push service that is not served here: asks the push
 * service on the device to register this app for the given senders.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		// No sender ids sends an empty string; the GCM library throws IllegalArgumentException.
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}
}
