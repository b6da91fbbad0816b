/*
 * Requests the records for one big scene by id and, on reply, passes the response to
 * SceneProgressHandler together with the scene id the server echoes back.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class BigSceneCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // The id comes from the reply rather than the request, so the records go to whichever
        // scene the server names.
        int bigSceneId = json.getInt("BIG_SCENE_ID");
        SceneProgressHandler.applySceneRecords(json, bigSceneId);
        return response;
    }

    @Override
    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        json.put("BIG_SCENE_ID", params[0]);
        NetManager.sendToServer(json, listener);
    }
}
