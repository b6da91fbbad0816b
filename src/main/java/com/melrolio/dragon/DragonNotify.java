/*
 * Links Java to the native side in both directions. A single listener, created when the class
 * loads, is registered on request with NativeNotifyManager. Outgoing commands are wrapped in a
 * JSON envelope and posted as notify 2001.
 */
package com.melrolio.dragon;

import com.melrolio.common.IOnNativeNotify;
import com.melrolio.common.NativeNotifyManager;
import com.melrolio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DragonNotify {

    private static IOnNativeNotify listener;

    static {
        DragonNotify.listener = new DragonNativeNotifyListener();
    }

    /**
     * Incoming notifications reach DragonNativeNotifyListener only after this runs; each call
     * passes the same static instance.
     */
    public static void registerListener() {
        NativeNotifyManager.setOnNativeNotifyListener(DragonNotify.listener);
    }

    /**
     * For command 3001, this posts an object holding JAVA_COMMAND 3001 and JAVA_DATA with the
     * given data. A null data leaves JAVA_DATA out, and a JSONException is only logged before the
     * envelope is still posted.
     */
    public static void sendToNative(int command, JSONObject data) {
        JSONObject rootJson = new JSONObject();

        try {
            rootJson.put("JAVA_COMMAND", command);
            rootJson.put("JAVA_DATA", data);
        } catch (JSONException e) {
            Logger.log("DragonNativeNotifyManager.java", "Generate json packte failed.", e);
        }

        NativeNotifyManager.postNativeNotify(2001, rootJson.toString());
    }
}
