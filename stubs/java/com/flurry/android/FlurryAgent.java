package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library (Flurry FlurryAgent; the served artifact has no
 * onStartSession(Context, String)). It records nothing remote: it only logs.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session end: " + context.getClass().getSimpleName());
    }
}
