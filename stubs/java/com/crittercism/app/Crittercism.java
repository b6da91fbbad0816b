package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting library (Crittercism). It records nothing remote: it only logs.
 */
public final class Crittercism {
    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
        Log.i("Crittercism", "crash reporting stand-in, app " + appId);
    }

    public static void setUsername(String userName) {
        Log.i("Crittercism", "user " + userName);
    }
}
