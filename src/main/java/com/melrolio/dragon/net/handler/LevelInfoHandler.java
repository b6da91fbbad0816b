/*
 * Requests details for the level given in args[0] and parses the reply's INFO object into a
 * PlayerStats, which is handed back as the response payload rather than stored in GameState.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.NamedValue;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class LevelInfoHandler implements CommandHandler {
  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {

    PlayerStats info = new PlayerStats();

    // The parameter is rebound to the nested INFO object, so every later read, including
    // PASS_LIST, comes from inside it.
    data = data.getJSONObject("INFO");

    int level = data.getInt("LEVEL");
    info.setLevel(level);
    info.setFreeMoney(data.getInt("FREE_MONEY"));
    info.setLeafMax(data.getInt("LEAF_MAX"));
    info.setLeafMin(data.getInt("LEAF_MIN"));
    info.setCirrusMax(data.getInt("CIRRUS_MAX"));
    info.setCirrusMin(data.getInt("CIRRUS_MIN"));
    info.setCost(data.getInt("COST"));
    info.setPassCount(data.getInt("PASS_COUNT"));

    ArrayList<NamedValue> passers = new ArrayList<NamedValue>();
    // Each PASS_LIST entry becomes a NamedValue whose value is its LV field; list order is kept
    // and an empty array yields an empty list.
    JSONArray values = data.getJSONArray("PASS_LIST");
    for (int i = 0; i < values.length(); i++) {
      JSONObject obj = (JSONObject) values.get(i);
      NamedValue value = new NamedValue();
      value.setRank(obj.getInt("RANK"));
      value.setName(obj.getString("NAME"));
      value.setValue(obj.getInt("LV"));
      passers.add(value);
    }
    info.setPassList(passers);

    response.payload = info;
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) throws JSONException {
    request.put("LEVEL", args[0]);
    NetManager.sendToServer(request, listener);
  }
}
