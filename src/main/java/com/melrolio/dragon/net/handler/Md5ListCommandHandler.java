/*
 * Sends the verified map checksum JSON and marks VIP as active once the reply is applied.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.MapVerifier;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;

class Md5ListCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) {
        // The flag is set on any reply, without reading its contents.
        GameState.getInstance().setVipActive(true);
        return response;
    }

    @Override
    public void buildRequest(JSONObject json, com.melrolio.net.ResponseListener listener, String... params) throws JSONException {
        // The checksum list comes from MapVerifier at the time the request is built.
        json.put("MD5_LIST", MapVerifier.getVerifiedJson());
        NetManager.sendToServer(json, listener);
    }
}
