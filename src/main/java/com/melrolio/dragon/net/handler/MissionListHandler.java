/*
 * Fetches the mission list and, on reply, rebuilds the current task and title list through
 * MissionHandlers.applyMissionList. The payload is sent unchanged.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class MissionListHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        MissionHandlers.applyMissionList(data);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
