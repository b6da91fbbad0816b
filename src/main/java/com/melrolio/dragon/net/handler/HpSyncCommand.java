/*
 * Sends an HP sync in which the first parameter is parsed as a JSON array and the next seven are
 * copied as strings. Apply stores the text form of the request argument in the response message.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HpSyncCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("HP_LIST", new JSONArray(params[0]));
		request.put("ACTION_INDEX", params[1]);
		request.put("BEGIN_TICK", params[2]);
		request.put("END_TICK", params[3]);
		request.put("SLOT_IDX", params[4]);
		request.put("DATA", params[5]);
		request.put("MD5", params[6]);
		// Index 7 is the last read, so params needs at least eight entries.
		request.put("MP", params[7]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		response.setMessage(request.toString());
		return response;
	}
}
