/*
 * Packs an attack into a request. The first parameter is parsed as a JSON object and nested under
 * ATTACK_INFO, and the rest are sent as strings. Apply passes the response through unchanged.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class AttackCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("ATTACK_INFO", new JSONObject(params[0]));
		// Ticks, action index and slot go out as the raw strings given. Fewer than five params
		// throws ArrayIndexOutOfBoundsException before anything is sent.
		request.put("BEGIN_TICK", params[1]);
		request.put("END_TICK", params[2]);
		request.put("ACTION_INDEX", params[3]);
		request.put("SLOT_IDX", params[4]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		return response;
	}
}
