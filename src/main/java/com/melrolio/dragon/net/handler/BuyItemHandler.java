/*
 * Sends a purchase request and, on reply, copies three currency values from the response onto the
 * shared Player object.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class BuyItemHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        Player player = GameState.getInstance().getPlayerInfo();
        // FREE_MONEY goes to gold, CASH_MONEY to crystals and EXPLOIT to energy. A missing key
        // throws JSONException at that point, and the setters that already ran stay applied.
        player.setGold(origin.getInt("FREE_MONEY"));
        player.setCrystals(origin.getInt("CASH_MONEY"));
        player.setEnergy(origin.getInt("EXPLOIT"));
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
        throws JSONException
    {
        // params are read as item ID, count, money type, and each is sent as the raw string.
        send.put("ITEM_ID", params[0]);
        send.put("COUNT", params[1]);
        send.put("MONEY_TYPE", params[2]);
        NetManager.sendToServer(send, listener);
    }
}
