/*
 * Sets the team's task state from the STATE ordinal in the server reply. The payload is sent
 * unchanged.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.TaskState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class StateHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        // STATE indexes TaskState.values(), so an out-of-range value throws. Team info must
        // already exist in GameState for setState to be called on it.
        GameState.getInstance().getTeamInfo().setState(TaskState.values()[data.getInt("STATE")]);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
