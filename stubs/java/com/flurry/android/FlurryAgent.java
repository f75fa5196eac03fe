/*
 * Stand-in for the Flurry analytics SDK (old FlurryAgent API), which no registry serves. The
 * analytics service is not rebuilt: sessions are only written to the log, nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "start session: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session: " + context.getClass().getSimpleName());
	}
}
