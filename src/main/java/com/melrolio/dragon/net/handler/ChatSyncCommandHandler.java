/*
 * Asks the server for chat messages newer than the counters held for each channel and hands the
 * reply to the shared chat parser, which appends new messages and advances those counters.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class ChatSyncCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        ChatCommandHandler.syncChatMessages(json);
        return response;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        json.put("HarborID", 0);
        // GroupName is filled from GameState's pending URL value.
        json.put("GroupName", GameState.getInstance().getPendingUrl());
        JSONObject chatVersions = new JSONObject();
        // The four counters are sent as Chat1 to Chat4 in index order, matching the channel order
        // the chat parser uses.
        int[] counters = GameState.getInstance().getCounters();
        chatVersions.put("Chat1", counters[0]);
        chatVersions.put("Chat2", counters[1]);
        chatVersions.put("Chat3", counters[2]);
        chatVersions.put("Chat4", counters[3]);
        json.put("ChatVersions", chatVersions);
        NetManager.sendToServer(json, listener);
    }
}
