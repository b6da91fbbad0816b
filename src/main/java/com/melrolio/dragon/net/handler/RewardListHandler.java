/*
 * Loads the reward list from INFO.REWARD_INFO into ExtendedRecord entries of id, item and cost,
 * and passes them to GameState's setNotices; the request carries no added fields.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.ExtendedRecord;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class RewardListHandler implements CommandHandler {

  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    ArrayList<ExtendedRecord> info = new ArrayList<ExtendedRecord>();
    GameState.getItemMap();
    JSONObject obj = data.getJSONObject("INFO");
    JSONArray items = obj.getJSONArray("REWARD_INFO");
    for (int i = 0; i < items.length(); i++) {
      // obj is reused: after INFO has been read, it points at each reward entry in turn.
      obj = (JSONObject) items.get(i);
      ExtendedRecord record = new ExtendedRecord();
      record.setId(obj.getInt("ID"));
      // ITEM is kept as a bare int on the record; it is not looked up in the item map here.
      int index = obj.getInt("ITEM");
      record.setItem(index);
      record.setCost(obj.getInt("COST"));
      info.add(record);
    }
    GameState.getInstance().setNotices(info);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
