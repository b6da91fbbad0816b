/*
 * Sends a kick request naming one slot index from the first parameter. Apply does no parsing and
 * returns the response it was given.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class KickSlotCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("KICK_SLOT_INDEX", params[0]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	/**
	 * Request and context are not read here.
	 */
	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		return response;
	}
}
