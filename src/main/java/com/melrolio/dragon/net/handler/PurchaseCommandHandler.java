/*
 * Sends a completed in-app purchase for the server to record; the reply is returned unchanged.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class PurchaseCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) {
        return response;
    }

    /**
     * The request needs five parameters in the order SKU, count, order, signed data and signature;
     * fewer throws ArrayIndexOutOfBoundsException.
     */
    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        json.put("SKU", params[0]);
        json.put("COUNT", params[1]);
        json.put("ORDER", params[2]);
        json.put("SIGNEDDATA", params[3]);
        json.put("SIGNATURE", params[4]);
        NetManager.sendToServer(json, listener);
    }
}
