/*
 * Refreshes money and bag. The request is forwarded unchanged, and the reply sets gold from
 * FREE_MONEY and crystals from CASH_MONEY, then rebuilds the bag with
 * ResponseParsers.parsePackageInfo.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class MoneyHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        GameState.getInstance().getPlayerInfo().setGold(origin.getInt("FREE_MONEY"));
        GameState.getInstance().getPlayerInfo().setCrystals(origin.getInt("CASH_MONEY"));
        // Runs after the currency setters, so a reply without PACKAGE_INFO still updates gold and
        // crystals before the JSONException is thrown.
        ResponseParsers.parsePackageInfo(origin);
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params) {
        NetManager.sendToServer(send, listener);
    }
}
