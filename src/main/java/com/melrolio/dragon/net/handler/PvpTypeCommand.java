/*
 * Requests PvP data of the type named by the first parameter. The TYPE field is what lets
 * applyPvpData clear a list when that type comes back empty.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PvpTypeCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("TYPE", params[0]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) throws JSONException {
		// Arguments are passed as (context, request), and null is returned in place of the
		// response.
		PvpHandlers.applyPvpData(context, request);
		return null;
	}
}
