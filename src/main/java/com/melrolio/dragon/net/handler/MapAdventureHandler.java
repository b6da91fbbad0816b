/*
 * Starts a map adventure by sending the dragon name from args[0] and the map index from args[1],
 * then rebuilds the adventure map from the reply through AdventureListHandler.loadAdventures.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class MapAdventureHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    AdventureListHandler.loadAdventures(data);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) throws JSONException {
    // Fewer than two args throws ArrayIndexOutOfBoundsException.
    request.put("ADVENTURE_DRAGON", args[0]);
    request.put("ADVENTURE_MAP_INDEX", args[1]);
    NetManager.sendToServer(request, listener);
  }
}
