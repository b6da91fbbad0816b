/*
 * Sends a mail request carrying one integer field chosen by the caller, then refreshes mail from
 * the reply via MailResponses.parseMails.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class MailFieldHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        MailResponses.parseMails(origin);
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
        throws JSONException
    {
        // params[0] names the JSON key and params[1] must be a decimal integer. Otherwise
        // Integer.parseInt throws NumberFormatException before anything is sent.
        send.put(params[0], Integer.parseInt(params[1]));
        NetManager.sendToServer(send, listener);
    }
}
