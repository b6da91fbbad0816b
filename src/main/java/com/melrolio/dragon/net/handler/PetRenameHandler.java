package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

/**
 * Sends the name of the dragon that is to fight. A successful reply makes it the player's current
 * dragon, the name that the roster and the battle look up.
 */
class PetRenameHandler implements CommandHandler {
    PetRenameHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        request.put("PET_NAME", args[0]);
        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        GameState.getInstance().getPlayerInfo().setNickname(attachment.getString("PET_NAME"));
        return response;
    }
}
