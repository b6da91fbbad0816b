/*
 * Fetches the server's current message number for each of the four chat channels and stores them
 * in GameState's counters array. These are the numbers later sync requests send and the starting
 * point when a channel is empty.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class ChatVersionCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // The counters are overwritten in place, so every holder of that array sees the new
        // values.
        JSONObject chatVersions = json.getJSONObject("ChatVersions");
        int[] counters = GameState.getInstance().getCounters();
        counters[0] = chatVersions.getInt("Chat1");
        counters[1] = chatVersions.getInt("Chat2");
        counters[2] = chatVersions.getInt("Chat3");
        counters[3] = chatVersions.getInt("Chat4");
        return response;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        // The request carries only HarborID, always 0.
        json.put("HarborID", 0);
        NetManager.sendToServer(json, listener);
    }
}
