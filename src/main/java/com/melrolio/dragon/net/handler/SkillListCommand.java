/*
 * Sends a plain skill-list request. In apply it looks up the player's dragon by nickname, writes
 * the dragon's title and subtitle into the JSON as STRSKILLLIST and STRTRACKLIST, and stores that
 * whole JSON as the game config.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class SkillListCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) {
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) throws JSONException {

		// Get equipped skills and tracks
		DragonEntity dragon = (DragonEntity) GameState.getInstance()
				.getDragonsByName()
				.get(GameState.getInstance().getPlayerInfo().getNickname());

		// put overwrites any skill or track list already in the JSON, so the stored config carries
		// the local dragon's values.
		request.put("STRSKILLLIST", dragon.getTitle());
		request.put("STRTRACKLIST", dragon.getSubtitle());

		// Apply skill data
		GameState.getInstance().setConfig(request);
		return response;
	}
}
