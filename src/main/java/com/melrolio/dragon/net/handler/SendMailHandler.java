/*
 * Sends a new mail with the title, content and receiver taken from params in that order. The reply
 * changes no game state, and the action is returned as is.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class SendMailHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response) {
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
        throws JSONException
    {
        // params must hold at least three strings, and each is sent unparsed.
        send.put("TITLE", params[0]);
        send.put("CONTENT", params[1]);
        send.put("RECEIVER", params[2]);
        NetManager.sendToServer(send, listener);

    }
}
