/*
 * Sends a request carrying one action index and, in apply, stores the text form of the JSON given
 * as its request argument in the response message.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class ActionIndexCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("ACTION_INDEX", params[0]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		// The whole object is serialized, not a chosen field, so readers of the message get every
		// key.
		response.setMessage(request.toString());
		return response;
	}
}
