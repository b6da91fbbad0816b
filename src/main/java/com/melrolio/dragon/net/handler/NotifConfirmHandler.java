/*
 * Sends a notification confirmation and ignores the reply body, returning null.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class NotifConfirmHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) {
        return null;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) throws JSONException {
        JSONObject wrapper = new JSONObject();
        // args[0] is the version, and each later argument is a numeric code stored with its own
        // text as key. For args {"v", "12"} the payload is NotifConfirm {Version "v", NotifCode
        // {"12": 12}}.
        wrapper.put("Version", args[0]);
        JSONObject content = new JSONObject();
        for (int i = 1; i < args.length; ++i) {
            // A code that is not a decimal integer throws NumberFormatException, so nothing is
            // sent.
            content.put(args[i], Integer.parseInt(args[i]));
        }
        wrapper.put("NotifCode", content);
        message.put("NotifConfirm", wrapper);
        NetManager.sendToServer(message, listener);
    }
}
