/*
 * apply ignores both JSON arguments and changes no GameState, leaving any use of the reply to
 * whoever holds the returned ActionResponse.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

/**
 * Sends the request as given and hands back the response untouched.
 */
class NullActionHandler implements CommandHandler {
  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) {
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
