/*
 * Stand-in for Flurry's analytics agent, an analytics service that is not served here. It sends
 * nothing: both calls do nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
