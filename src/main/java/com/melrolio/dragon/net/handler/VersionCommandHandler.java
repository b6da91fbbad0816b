/*
 * Sends the client's version values and ignores the reply.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class VersionCommandHandler implements CommandHandler {

    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) {
        // apply always returns null, so callers get no response object from this command.
        return null;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params)
            throws JSONException {
        // Once any parameter is given, a second one must also be present, or reading params[1]
        // throws.
        if (params.length > 0) {
            json.put("Version", params[0]);
            json.put("BVersion", params[1]);
        }
        NetManager.sendToServer(json, listener);
    }
}
