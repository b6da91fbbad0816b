/*
 * Sends an item id and count, then stores the free and cash money balances the server returns.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class MoneyCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // Both balances are replaced with the server's values, not adjusted by a local difference.
        GameState.getInstance().getPlayerInfo().setFreeMoney(json.getInt("FREE_MONEY"));
        GameState.getInstance().getPlayerInfo().setCashMoney(json.getInt("CASH_MONEY"));

        return response;
    }

    @Override
    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        // params[0] and params[1] are required and sent as strings.
        json.put("ITEM_ID", params[0]);
        json.put("COUNT", params[1]);
        NetManager.sendToServer(json, listener);
    }
}
