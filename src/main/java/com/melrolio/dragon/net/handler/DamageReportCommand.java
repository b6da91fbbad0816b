/*
 * Reports attack rate, total damage, peak damage and kill count as four string parameters in
 * order. The response passes through apply unchanged.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class DamageReportCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("ATTACK_RATE", params[0]);
		request.put("DAMAGE_SUM", params[1]);
		request.put("DAMAGE_MAX", params[2]);
		// params[3] is the last one read, so at least four entries are required.
		request.put("ENEMY_KILL", params[3]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		return response;
	}
}
