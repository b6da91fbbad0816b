/*
 * Turns a JSON array of integers, passed as text, into an object keyed by position and sends it.
 * The reply needs no handling, so apply hands the response back unchanged.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

class StandaloneHandler implements CommandHandler {
    StandaloneHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        // args[0] must be JSON array text: "[5,7]" becomes {"1":5,"2":7}, and a non-numeric
        // element makes getInt throw.
        JSONArray arr = new JSONArray(args[0]);

        // keys are 1-based positions in the array
        JSONObject values = new JSONObject();
        for (int i = 0; i < arr.length(); ++i) {
            values.put(String.valueOf(i + 1), arr.getInt(i));
        }
        request.put("STANDALONE", values);

        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment) {
        return response;
    }
}
