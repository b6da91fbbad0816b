/*
 * Sends a delete-mail request for one mail index and refreshes mail state from the reply through
 * MailResponses.parseMails.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class DeleteMailHandler implements CommandHandler {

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
        // The index is sent as the raw string, while ReadMailHandler parses its index to an int
        // first.
        send.put("MAIL_INDEX", params[0]);
        NetManager.sendToServer(send, listener);
    }
}
