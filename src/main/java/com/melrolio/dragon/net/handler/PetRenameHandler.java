package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

/**
 * Sends a new pet name. The reply changes no local state, so the session map keeps the old name as
 * its key.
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
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment) {
        return response;
    }
}
