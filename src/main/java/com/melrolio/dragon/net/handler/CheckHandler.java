/*
 * Sends a request with a single CHECK value and hands the server reply back unchanged. apply reads
 * neither JSON object, so the reply changes no game state.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class CheckHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject packedJson, final JSONObject unpackedJson) {
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        // args[0] is required; an empty args array throws before the send.
        payload.put("CHECK", args[0]);
        NetManager.sendToServer(payload, listener);
    }
}
