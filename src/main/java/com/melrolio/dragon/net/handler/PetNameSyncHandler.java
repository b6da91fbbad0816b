/*
 * Sends a chosen pet name. On reply, it stores as the player's nickname the name the server
 * reports in USING_PET_NAME.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

class PetNameSyncHandler implements CommandHandler {
    PetNameSyncHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        request.put("CHOOSE_PET_NAME", args[0]);
        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        // Reads the name from the server's reply rather than from args[0] or the attachment, so
        // the stored name follows the server even if it differs from the one sent.
        player.setNickname(responseData.getString("USING_PET_NAME"));
        return response;
    }
}
