/*
 * Saves the URL from the reply through GameState.saveNoticeUrl and returns the action unchanged.
 * The request is sent as given.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class UrlOpenHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        // A missing URL throws JSONException, so nothing is saved.
        GameState.saveNoticeUrl(data.getString("URL"));
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) {
        NetManager.sendToServer(message, listener);
    }
}
