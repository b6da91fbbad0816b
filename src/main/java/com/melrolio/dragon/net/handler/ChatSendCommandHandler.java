/*
 * Sends a chat message to a room and recipient; the reply needs no handling and is returned
 * unchanged.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class ChatSendCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) {
        return response;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        // HarborID is always 0 for chat requests.
        json.put("HarborID", 0);
        json.put("Message", params[0]);
        // params[1] is a zero-based room index sent one-based, so "0" becomes room 1; a
        // non-numeric value throws NumberFormatException.
        json.put("ChatRoom", Integer.valueOf(params[1]) + 1);
        json.put("To", params[2]);
        NetManager.sendToServer(json, listener);
    }
}
