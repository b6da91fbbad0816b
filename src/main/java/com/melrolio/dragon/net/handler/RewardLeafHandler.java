/*
 * Claims the reward whose id is passed in args[0] and, on reply, hands the LEAF value to the team
 * info's setMax.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class RewardLeafHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    // A missing LEAF key throws JSONException before setMax is reached, leaving the team info
    // unchanged.
    GameState.getInstance().getTeamInfo().setMax(data.getInt("LEAF"));
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) throws JSONException {
    request.put("REWARD_ID", args[0]);
    NetManager.sendToServer(request, listener);
  }
}
