/*
 * Stores the scene-state reply in GameState in two forms: LEVEL, CHECK and SCENE_ID are copied
 * into a MailItem set as the battle queue, and the whole data object goes to setConfig.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.MailItem;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class SceneStateHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    MailItem item = new MailItem();
    // The MailItem is filled before either store, so a missing key throws JSONException and
    // neither GameState setter is called.
    item.setIndex(data.getInt("LEVEL"));
    item.setAmount(data.getInt("CHECK"));
    String sceneId = data.getString("SCENE_ID");
    item.setText(sceneId);
    GameState.getInstance().setBattleQueue(item);
    GameState.getInstance().setConfig(data);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
