/*
 * Sends a buy-cell request. On reply, gold is set from FREE_MONEY and crystals from CASH_MONEY,
 * and then the bag is rebuilt through ResponseParsers.parsePackageInfo.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class BuyCellHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        GameState.getInstance().getPlayerInfo().setGold(origin.getInt("FREE_MONEY"));
        GameState.getInstance().getPlayerInfo().setCrystals(origin.getInt("CASH_MONEY"));
        ResponseParsers.parsePackageInfo(origin);
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
        throws JSONException
    {
        // params must hold at least three values, in the order cell index, item ID, count. They
        // are put as raw strings without parsing.
        send.put("CELL_INDEX", params[0]);
        send.put("ITEM_ID", params[1]);
        send.put("COUNT", params[2]);
        NetManager.sendToServer(send, listener);
    }
}
