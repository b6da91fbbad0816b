/*
 * Turns the server's region list into Badge objects, mapping the ID, STATUS and NAME of each
 * entry, and stores them as the GameState history list. The request goes out unchanged.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import com.melrolio.dragon.model.Badge;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RegionListHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        ArrayList<Badge> history = new ArrayList<Badge>();
        // There is no null check here, unlike in the friend handlers. A missing REGION_LIST throws
        // JSONException and leaves the history list as it was.
        JSONArray all = data.getJSONArray("REGION_LIST");
        for (int i = 0; i < all.length(); ++i) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            JSONObject each = ( JSONObject ) all.get(i);
            Badge item = new Badge();
            item.setRank(each.getInt("ID"));
            item.setCount(each.getInt("STATUS"));
            item.setLabel(each.getString("NAME"));
            history.add(item);
        }
        GameState.getInstance().setHistoryList(history);
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) {
        NetManager.sendToServer(message, listener);
    }
}
