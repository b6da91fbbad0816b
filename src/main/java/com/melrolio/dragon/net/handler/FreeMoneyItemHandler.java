/*
 * Sends a list of item id/count pairs to the server. On reply, it overwrites the player's gold
 * with the returned FREE_MONEY amount and refreshes package info.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

class FreeMoneyItemHandler implements CommandHandler {
    FreeMoneyItemHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        // args holds id/count pairs
        JSONArray itemList = new JSONArray();
        int i = 0;
        // Each pass reads two arguments, so args ["12","3","40","1"] yields
        // [{ID:"12",COUNT:"3"},{ID:"40",COUNT:"1"}] with the values kept as strings. An odd count
        // makes the second read run past the end and throw.
        while (i < args.length) {
            JSONObject item = new JSONObject();
            item.put("ID", args[(i++)]);
            item.put("COUNT", args[(i++)]);
            itemList.put(item);
        }
        request.put("ITEM_LIST", itemList);

        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        Player base = GameState.getInstance().getPlayerInfo();
        // Replaces the gold value rather than adding to it.
        base.setGold(responseData.getInt("FREE_MONEY"));

        ResponseParsers.parsePackageInfo(responseData);
        return response;
    }
}
