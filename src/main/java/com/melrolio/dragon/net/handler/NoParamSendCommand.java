/*
 * Sends the caller's request without adding fields. In apply it records the text form of the
 * request argument as the response message.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONObject;

class NoParamSendCommand implements CommandHandler {

	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) {

		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		// The message holds the full object as JSON text, so callers must parse it again to read
		// fields.
		response.setMessage(request.toString());
		return response;
	}
}
