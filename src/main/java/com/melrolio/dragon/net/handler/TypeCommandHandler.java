/*
 * Sends a TYPE value taken from the first parameter and returns the reply without reading it.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class TypeCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) {
        return response;
    }

    @Override
    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        // An empty params array throws ArrayIndexOutOfBoundsException here.
        json.put("TYPE", params[0]);
        NetManager.sendToServer(json, listener);
    }
}
