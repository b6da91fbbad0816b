/*
 * Reads RANK_LIST from the reply into NamedValue entries of rank, name and score, and passes that
 * list to GameState's setQueueItems; the request carries no added fields.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NamedValue;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class RankListHandler2 implements CommandHandler {
  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    // A new list is built on each call in server order and passed whole to the setter; an empty
    // RANK_LIST passes an empty list.
    ArrayList<NamedValue> values = new ArrayList<NamedValue>();
    JSONArray array = data.getJSONArray("RANK_LIST");
    for (int i = 0; i < array.length(); i++) {
      JSONObject obj = (JSONObject) array.get(i);
      NamedValue val = new NamedValue();
      val.setRank(obj.getInt("RANK"));
      val.setName(obj.getString("NAME"));
      val.setValue(obj.getInt("SCORE"));
      values.add(val);
    }
    GameState.getInstance().setQueueItems(values);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
