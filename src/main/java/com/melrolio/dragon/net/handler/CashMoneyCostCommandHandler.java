/*
 * Sends a cash-money cost and applies the reply. The reply sets the new cash balance and refreshes
 * the roulette cost and drop of the current battle result.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class CashMoneyCostCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        int cashMoney = json.getInt("CASH_MONEY");
        GameState.getInstance().getPlayerInfo().setCashMoney(cashMoney);
        CharacterStats stats = GameState.getInstance().getBattleResult();
        // These fields are written on the battle result held in GameState, so it must already
        // exist when the reply arrives, as with the battle-result reply.
        stats.setCombo(json.getInt("ROULETTE_COST"));
        // A fresh stack built from DROP_ID and DROP_CNT replaces the accessory, in the same way as
        // the battle-result reply sets it.
        stats.setAccessory(ItemStack.create(json.getInt("DROP_ID"), json.getInt("DROP_CNT")));
        return response;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        json.put("CASH_MONEY_COST", params[0]);
        NetManager.sendToServer(json, listener);
    }
}
