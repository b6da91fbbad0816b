/*
 * Sends the selected region id from args[0] and returns null on reply without reading it.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RegionSelectHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) {
        return null;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) throws JSONException {
        message.put("SHOWMETHEMONEY", "0.001.20130205.150000");
        // args[0] is stored as a string; with no arguments it throws
        // ArrayIndexOutOfBoundsException.
        message.put("REGION_ID", args[0]);

        NetManager.sendToServer(message, listener);
    }
}
