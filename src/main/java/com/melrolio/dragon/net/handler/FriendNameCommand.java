/*
 * Sends one friend name taken from the first parameter, and apply returns the response it was
 * given without reading any reply data.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class FriendNameCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("FRIEND_NAME", params[0]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	/**
	 * Neither the request JSON nor the context is read, and the same response object comes back.
	 */
	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		return response;
	}
}
