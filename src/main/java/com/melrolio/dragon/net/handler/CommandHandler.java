/*
 * Contract for server commands: build and send a request, then apply its JSON reply to game state.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public interface CommandHandler {

    ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException;

    void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException;
}
