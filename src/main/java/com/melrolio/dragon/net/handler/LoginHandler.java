/*
 * Builds the login request from app-wide settings. On reply, it records the chosen server and the
 * tutorial state in GameState.
 */
package com.melrolio.dragon.net.handler;

import com.google.android.gcm.GCMRegistrar;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        int targetServerId = data.getInt("SERVER_ID");
        int tutorialStep = data.getInt("TUTOR");

        GameState.getInstance().setSelectedIndex(targetServerId);
        // Only a TUTOR value of 0 marks the tutorial done; any other step, for example 3, stores
        // false.
        GameState.getInstance().setTutorialDone(tutorialStep == 0);

        // Returns null instead of the action it was given, unlike the list handlers, which hand
        // the action back.
        return null;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) throws JSONException {
        message.put("VERSION", "0.001.20130205.150000");
        message.put("SHOWMETHEMONEY", "0.001.20130205.150000");
        // LANGUAGE is 1 when DragonApp.isChinaLocale is set and 0 otherwise.
        message.put("LANGUAGE", DragonApp.isChinaLocale ? 1 : 0);
        message.put("DEVICE", DragonApp.screenDensity.deviceId);
        // The push token comes from GCMRegistrar for the running app instance.
        message.put("TOKEN", GCMRegistrar.getRegistrationId(DragonApp.requireInstance()));

        NetManager.sendToServer(message, listener);
    }
}
