/*
 * Turns the server reply to a password-change request into a player update, and builds that
 * request. buildRequest puts the old password, the new password and the email into the payload and
 * sends it. apply reads EMAIL from the reply and stores it as the player's token.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        String email = data.getString("EMAIL");
        GameState.getInstance().getPlayerInfo().setToken(email);
        return null;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        payload.put("OLD_PWD", args[0]);
        payload.put("NEW_PWD", args[1]);
        payload.put("EMAIL", args[2]);
        NetManager.sendToServer(payload, listener);
    }
}
