/*
 * Asks the server about reviving in a scene and stores the reply's check value, revive item and
 * force cost on GameState's revive card. The optional second parameter adds a FORCE field to the
 * request.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;

import org.json.JSONException;
import org.json.JSONObject;

class CheckReviveForceCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // All three keys are required; a missing one throws after any earlier fields have already
        // been written.
        GameState.getInstance().getReviveCard().setCheck(json.getInt("CHECK"));
        GameState.getInstance().getReviveCard().setReviveItem(json.getInt("REVIVE_ITEM"));
        GameState.getInstance().getReviveCard().setForceCost(json.getInt("FORCE_COST"));
        return response;
    }

    @Override
    public void buildRequest(JSONObject json, com.melrolio.net.ResponseListener listener, String... params) throws JSONException {
        json.put("SCENE_ID", params[0]);
        // FORCE is sent only when a second parameter is given; otherwise only SCENE_ID is sent.
        if (params.length > 1)
            json.put("FORCE", params[1]);
        NetManager.sendToServer(json, listener);
    }
}
