/*
 * Reads the boss cooldown end and its skip cost into GameState; the request carries no parameters.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;

import org.json.JSONException;
import org.json.JSONObject;

class BossCooldownCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // The end time arrives in seconds and is stored in milliseconds, so 90 becomes 90000.
        GameState.getInstance().setTimerOffset(json.getLong("BOSS_COOLING_END_SECS") * 1000);
        // When BOSS_CD_COST is absent the stored value falls back to 10.
        GameState.getInstance().setRank(json.optInt("BOSS_CD_COST", 10));
        return response;
    }

    public void buildRequest(JSONObject json, com.melrolio.net.ResponseListener listener, String... params) {
        NetManager.sendToServer(json, listener);
    }
}
