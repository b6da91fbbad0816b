/*
 * Requests to join a room using an id and a password taken as strings from the parameters. The
 * reply goes to RoomResponses.parseRoom to refresh room state before the response is returned.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class JoinRoomCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("ROOM_ID", params[0]);
		// At least two params are required, or ArrayIndexOutOfBoundsException is thrown before
		// sending.
		request.put("PASSWORD", params[1]);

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
