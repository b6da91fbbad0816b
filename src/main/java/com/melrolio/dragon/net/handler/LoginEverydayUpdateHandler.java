/*
 * Updates the existing daily-login state after the server acknowledges a login-reward step, and
 * refreshes the player's gold. Only the day count and step state change, so the reward table set
 * earlier by LoginEverydayHandler is kept.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.LoginEverydayInfo;
import com.melrolio.dragon.model.TaskStatus2;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class LoginEverydayUpdateHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        JSONObject object = data.getJSONObject("LOGIN_EVERYDAY_INFO");

        // The state is changed in place, so LoginEverydayHandler must already have stored one. A
        // null here fails on the setCount call.
        final LoginEverydayInfo state = GameState.getInstance().getLoginEverydayState();
        state.setCount(object.getInt("CONTINUOUS_LOGIN_DAYS"));
        // STEP_STATE is an ordinal into TaskStatus2, so an out-of-range value throws.
        state.setStatus(TaskStatus2.values()[object.getInt("STEP_STATE")]);
        // FREE_MONEY is read from the top-level reply, not from LOGIN_EVERYDAY_INFO.
        GameState.getInstance().getPlayerInfo().setGold(data.getInt("FREE_MONEY"));
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
