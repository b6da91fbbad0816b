/*
 * Sends the payload as given and, on reply, hands the reply data to
 * ResponseHandlers.parseStepReward. The response is returned unchanged. Its code matches
 * DelegateHandlerA line for line, so a change to one may need the same change in the other.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class DelegateHandlerB implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        ResponseHandlers.parseStepReward(data);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
