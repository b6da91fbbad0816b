/*
 * Handles the plain adventure-list command: the request goes out with no added fields, and the
 * reply rebuilds the adventure map through AdventureListHandler.loadAdventures before the same
 * response object is returned.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class AdventureUpdateHandler implements CommandHandler {
  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    AdventureListHandler.loadAdventures(data);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
