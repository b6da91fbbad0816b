/*
 * Requests player info and, on reply, rebuilds the achievement groups through
 * MissionHandlers.applyPlayerInfo. That call needs MAP_CD in the reply even when MISSION_INFO is
 * missing.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerInfoUpdateHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        MissionHandlers.applyPlayerInfo(data);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
