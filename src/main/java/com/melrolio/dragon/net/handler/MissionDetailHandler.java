/*
 * Requests the detail for one mission and, on reply, rebuilds the mission list through
 * MissionHandlers.applyMissionList. The request data is not read back.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class MissionDetailHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        MissionHandlers.applyMissionList(data);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        // args[0] is put as a String, not parsed to a number as MissionCompleteHandler does with
        // its ID.
        payload.put("MISSION_ID", args[0]);
        NetManager.sendToServer(payload, listener);
    }
}
