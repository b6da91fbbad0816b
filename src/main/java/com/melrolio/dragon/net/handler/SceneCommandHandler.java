/*
 * Sends a scene id as SCENE_ID and returns the reply without reading it.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class SceneCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) {
        return response;
    }

    @Override
    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        // Only params[0] is read, so extra parameters are ignored.
        json.put("SCENE_ID", params[0]);
        NetManager.sendToServer(json, listener);
    }
}
