/*
 * Builds a room-creation request whose fields depend on the mode parameter. On reply it hands the
 * JSON to RoomResponses.parseRoom to update room state.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRoomCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("ROOM_NAME", params[0]);
		// params[1] must be a decimal integer, or parseInt throws NumberFormatException before
		// sending.
		int mode = Integer.parseInt(params[1]);
		// The sent type is one less than the mode, so mode 2 sends ROOM_TYPE 1.
		request.put("ROOM_TYPE", mode - 1);
		request.put("PASSWORD", params[2]);
		// Mode 2 needs four params and sends SCENE_ID. Any other mode needs five and sends
		// DIFFICULTY and N_VS_N instead.
		if (mode == 2) {
			request.put("SCENE_ID", params[3]);
		} else {
			request.put("DIFFICULTY", params[3]);
			request.put("N_VS_N", params[4]);
		}

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) throws JSONException {
		// Apply room data
		RoomResponses.parseRoom(request);
		return response;
	}
}
