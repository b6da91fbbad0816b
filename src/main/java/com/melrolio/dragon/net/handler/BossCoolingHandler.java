/*
 * Sends a cooling-time request whose COOLING_TIME_TYPE comes from args[0], and on reply stores the
 * cooling end time and the player's new cash balance.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class BossCoolingHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    // The seconds value is read as long and scaled by 1000, so 120 becomes 120000.
    GameState.getInstance().setTimerOffset(
        data.getLong("BOSS_COOLING_END_SECS") * 1000);
    GameState.getInstance().getPlayerInfo()
        .setCashMoney(data.getInt("CASH_MONEY"));
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) throws JSONException {
    request.put("COOLING_TIME_TYPE", args[0]);
    NetManager.sendToServer(request, listener);
  }

}
