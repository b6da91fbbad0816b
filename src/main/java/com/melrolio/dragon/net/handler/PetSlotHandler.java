/*
 * The reply pet goes through PetJsonParser.parsePet, the long-key parser, so its default and owned
 * skills are rebuilt before it is stored.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

/**
 * Sends a pet name and slot, then stores the returned pet in the dragon map under its name.
 */
class PetSlotHandler implements CommandHandler {
    PetSlotHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        // Both arguments are sent as strings, and args must hold at least two entries or the
        // second read throws.
        request.put("NAME", args[0]);
        request.put("SLOT", args[1]);
        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        JSONObject petJson = responseData.getJSONObject("PET_INFO");
        DragonEntity petInfo = new DragonEntity();
        PetJsonParser.parsePet(petInfo, petJson);
        // The dragon map must already exist, and a pet with the same name is replaced.
        GameState.getInstance().getDragonsByName().put(petInfo.getName(), petInfo);
        return null;
    }
}
