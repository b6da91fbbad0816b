package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the push client library (Google Cloud Messaging, com.google.android.gcm). No
 * network: register() makes a registration id, keeps it on this machine (the app's shared
 * preferences) and delivers it to the app's GCMIntentService; deliverMessage() plays the push
 * server's part and delivers a message intent to that service.
 */
public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The registration id kept on this machine, or "" when not registered. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = "local-" + UUID.randomUUID();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PROPERTY_REG_ID, regId).commit();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        startService(context, intent);
    }

    /**
     * Delivers a push message (its extras, e.g. "payload"; message_type "deleted_messages" with
     * "total_deleted" for dropped messages) to the app's GCMIntentService.
     */
    public static void deliverMessage(Context context, Intent message) {
        startService(context, new Intent(message).setAction(ACTION_RECEIVE));
    }

    private static void startService(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
