/*
 * Parses BIG_SCENE_INFO into FlaggedIndex records keyed by getIndex(), collects the listed scene
 * ids, and stores both in GameState together with the EXP_DBL value passed to setBoostLevel. The
 * request goes out with no added fields.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.FlaggedIndex;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class BigSceneInfoHandler implements CommandHandler {
  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    // Keyed by getIndex(), so two entries that yield the same index leave only the later one in
    // the map, while bigSceneIds can hold both.
    HashMap<Integer, FlaggedIndex> indexes = new HashMap<Integer, FlaggedIndex>();
    JSONArray items = data.getJSONArray("BIG_SCENE_INFO");
    ArrayList<Integer> bigSceneIds = new ArrayList<Integer>();
    for (int i = 0; i < items.length(); i++) {
      JSONObject obj = (JSONObject) items.get(i);
      FlaggedIndex index = new FlaggedIndex();
      int value = obj.getInt("BIG_SCENE_ID");
      index.setId(value);
      index.setOpen(obj.getBoolean("IS_OPEN"));
      // Only open scenes with an id below 100 are listed.
      if (index.isEnabled()) {
        if (index.getIndex() < 100)
          bigSceneIds.add(index.getIndex());
      }
      // STAR_COUNT is read after the filter, so closed scenes and ids of 100 or more still get
      // their count and a map entry.
      value = obj.getInt("STAR_COUNT");
      index.setCount(value);
      indexes.put(index.getIndex(), index);
    }
    GameState.getInstance().setLevelRewards(indexes);
    GameState.getInstance().setBigSceneIds(bigSceneIds);
    int level = data.getInt("EXP_DBL");
    GameState.getInstance().setBoostLevel(level);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
