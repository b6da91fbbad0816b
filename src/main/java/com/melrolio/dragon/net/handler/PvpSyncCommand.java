/*
 * Sends a PvP sync request with no extra fields. Apply feeds its two JSON objects to
 * PvpHandlers.applyPvpData, context first, then returns null rather than a response.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PvpSyncCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) {
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) throws JSONException {
		PvpHandlers.applyPvpData(context, request);
		// Callers of apply get null here, not the response they passed in.
		return null;
	}
}
