/*
 * Sends a bare room refresh request and loads the reply into room state through
 * RoomResponses.parseRoom, the same step used by create, join and leave.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RoomRefreshCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) {
		NetManager.sendToServer(request, callback);
	}

	/**
	 * parseRoom reads the request argument, and any JSONException it throws propagates out of
	 * apply.
	 */
	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) throws JSONException {
		// Apply room data
		RoomResponses.parseRoom(request);
		return response;
	}
}
