/*
 * Builds a join-room request from four positional arguments; apply returns null whatever the reply
 * holds.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class JoinRoomHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) {
    return null;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) throws JSONException {
    // args must hold region, lobby type, room id and password in that order; fewer than four
    // throws ArrayIndexOutOfBoundsException.
    request.put("REGION_ID", args[0]);
    request.put("LOBBY_TYPE", args[1]);
    request.put("ROOM_ID", args[2]);
    request.put("PASSWORD", args[3]);
    NetManager.sendToServer(request, listener);
  }

}
