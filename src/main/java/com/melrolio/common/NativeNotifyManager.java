/*
 * Relays notifications in both directions between Java and the native "game" library. Native calls
 * to onNativeToJavaNotify go to the one registered listener. postNativeNotify passes a Java
 * notification to the native side. The library is loaded when the class is first initialized, so
 * both directions need that load to succeed.
 */
package com.melrolio.common;

public class NativeNotifyManager {
    public static void setOnNativeNotifyListener(IOnNativeNotify listener) {
        __listener = listener;
    }

    public static void onNativeToJavaNotify(int notify_code, String notify_params) {
        // With no listener registered, a native notification is silently dropped.
        if (__listener != null) {
            __listener.onNativeToJavaNotify(notify_code, notify_params);
        }
    }

    public static void postNativeNotify(int notify_code, String notify_params) {
        onJavaToNativeNotify(notify_code, notify_params);
    }

    private static native void onJavaToNativeNotify(int notify_code, String notify_params);

    static {
        System.loadLibrary("game");
    }

    private static IOnNativeNotify __listener = null;
}
