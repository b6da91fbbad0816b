/*
 * Sends the caller's shop version string as SHOP_VERSION. The reply is not read, and the incoming
 * action is returned unchanged to whoever dispatched it.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class ShopVersionHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response) {
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
        throws JSONException
    {
        send.put("SHOP_VERSION", params[0]);
        NetManager.sendToServer(send, listener);
    }

}
