/*
 * Sends the lobby type from the first parameter as a string, and apply hands the response back
 * unchanged.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class LobbyTypeCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("LOBBY_TYPE", params[0]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	/**
	 * Request and context are not read here, so the lobby reply is not stored by this handler.
	 */
	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		return response;
	}
}
