/*
 * Requests the mail list exactly as the caller prepared it, with no added fields. The reply
 * rebuilds mail state through MailResponses.parseMails, and the incoming action is passed back.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class MailListHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        MailResponses.parseMails(origin);
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params) {
        NetManager.sendToServer(send, listener);
    }
}
