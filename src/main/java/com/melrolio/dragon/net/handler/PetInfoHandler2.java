package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

/**
 * Sends a pet name, gem id and slot id, then stores the returned pet in the dragon map under its
 * name and reads package info.
 */
class PetInfoHandler2 implements CommandHandler {
    PetInfoHandler2() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        // args must hold these three values in this order.
        request.put("PET_NAME", args[0]);
        request.put("GEM_ID", args[1]);
        request.put("SLOT_ID", args[2]);

        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        JSONObject petJson = responseData.getJSONObject("PET_INFO");
        DragonEntity petInfo = new DragonEntity();
        PetJsonParser.parsePet(petInfo, petJson);
        // The dragon map must already exist. An entry with the same name is replaced.
        GameState.getInstance().getDragonsByName().put(petInfo.getName(), petInfo);

        ResponseParsers.parsePackageInfo(responseData);
        return response;
    }
}
