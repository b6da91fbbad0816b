/*
 * Sends a movement action built from seven string parameters in fixed order: move type, step,
 * action point cost, begin and end tick, action index and slot. Apply returns the response
 * untouched.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class MoveCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("MOVE_TYPE", params[0]);
		request.put("STEP", params[1]);
		request.put("ACTION_POINT_COST", params[2]);
		request.put("BEGIN_TICK", params[3]);
		request.put("END_TICK", params[4]);
		request.put("ACTION_INDEX", params[5]);
		// Index 6 is the last read, so params needs seven entries or
		// ArrayIndexOutOfBoundsException is thrown before sending.
		request.put("SLOT_IDX", params[6]);

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) {
		return response;
	}
}
