/*
 * Marks one mail as read by its index and refreshes mail state from the reply via
 * MailResponses.parseMails.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class ReadMailHandler implements CommandHandler {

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
        // The index is parsed to an int, so a non-numeric params[0] throws NumberFormatException
        // and no request is sent.
        send.put("MAIL_INDEX", Integer.parseInt(params[0]));
        NetManager.sendToServer(send, listener);
    }
}
