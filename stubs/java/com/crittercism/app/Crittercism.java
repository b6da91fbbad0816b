package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting library (Crittercism; a = initialize(Context, appId) and
 * a(userName) = setUsername as in the obfuscated build the app was made against). The served
 * artifact has no such members. It records nothing remote: it only logs.
 */
public final class Crittercism {
    private Crittercism() {
    }

    public static void a(Context context, String appId) {
        Log.i("Crittercism", "crash reporting stand-in, app " + appId);
    }

    public static void a(String userName) {
        Log.i("Crittercism", "user " + userName);
    }
}
