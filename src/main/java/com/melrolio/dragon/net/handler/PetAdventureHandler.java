/*
 * Sends a pet adventure request for the dragon named in args[0]; the reply carries the pet's
 * details and the adventure list, which are applied to GameState in that order.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class PetAdventureHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    JSONObject petInfo = data.getJSONObject("PET_INFO");
    DragonEntity entity = new DragonEntity();
    PetJsonParser.parsePet(entity, petInfo);
    // The parsed pet replaces any dragon of the same name before loadAdventures runs, so the
    // lookup by name there finds this new entity and flags it.
    GameState.getInstance().getDragonsByName()
        .put(entity.getName(), entity);
    AdventureListHandler.loadAdventures(data);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) throws JSONException {
    request.put("ADVENTURE_DRAGON", args[0]);
    NetManager.sendToServer(request, listener);
  }
}
