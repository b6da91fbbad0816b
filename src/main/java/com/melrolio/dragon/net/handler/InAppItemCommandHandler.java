/*
 * Requests the in-app purchase configuration and passes the reply to InAppItemConfig for parsing.
 */
package com.melrolio.dragon.net.handler;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class InAppItemCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // A null reply is logged and yields null instead of the response, so callers must allow a
        // null result.
        if (json == null) {
            Log.e("InOutFunctions_Billing.java", "Get in app item null");
            return null;
        }
        InAppItemConfig.parseInAppItems(json);
        return response;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params) {
        NetManager.sendToServer(json, listener);
    }
}
