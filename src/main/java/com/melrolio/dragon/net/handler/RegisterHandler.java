/*
 * Registers a new account and saves the login locally. buildRequest sends name, password, inviter
 * and email. apply copies the confirmed name into both the player and NetManager, then takes the
 * auth key from the nested HTTP_RESPONSE object. It stores the email as the player's token, saves
 * the server info and the login info, and turns auto-fight on.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        String name = data.getString("NAME");
        player.setName(name);
        // The name is applied before the later required fields are read. If HTTP_RESPONSE or EMAIL
        // is missing, the JSONException leaves the name changed but nothing saved.
        NetManager.setUserName(name);
        // PASSWORD and INVITED_BY must be present; their values are not used.
        data.getString("PASSWORD");
        String authKey = data.getJSONObject("HTTP_RESPONSE").getString("AUTH_KEY");
        data.getString("INVITED_BY");
        player.setToken(data.getString("EMAIL"));
        // Server info is saved with the current app URL and the new key, before saveLoginInfo
        // runs.
        NetManager.saveServerInfo(NetManager.getAppUrl(), authKey);
        NetManager.saveLoginInfo();
        GameState.getInstance().getPlayerInfo().setAutoFight(true);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        // args must hold four entries in the order name, password, inviter, email.
        payload.put("NAME", args[0]);
        payload.put("PASSWORD", args[1]);
        payload.put("INVITED_BY", args[2]);
        payload.put("EMAIL", args[3]);
        NetManager.sendToServer(payload, listener);
    }
}
