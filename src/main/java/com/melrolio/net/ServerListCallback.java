/*
 * Wraps the caller's listener for fetchServerList. On success it turns the ServerList array in
 * action.extra into IdName entries, with SID as the id and Desc as the name. It stores them in the
 * GameState singleton and then notifies the listener. Failures and any parsing exception go to
 * onFailed.
 */
package com.melrolio.net;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.IdName;
import com.melrolio.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for fetching server list.
 */
class ServerListCallback implements ResponseListener {

	private final ResponseListener listener;

	ServerListCallback(ResponseListener listener) {
		this.listener = listener;
	}

	public void onFailed(int status, String message, JSONObject context,
			ActionResponse action) {
		listener.onFailed(status, message, context, action);
	}

	public void onReceive(int status, String message, JSONObject context,
			ActionResponse action) {
		Logger.log("Fetch server list successfully.");
		try {
			// extract server list
			if (action.success) {
				// Reads from action.extra, not from message; a missing ServerList key throws
				// JSONException and leads to onFailed.
				JSONArray serverList = action.extra.getJSONArray("ServerList");
				ArrayList<IdName> list = new ArrayList<IdName>();
				for (int i = 0; i < serverList.length(); i++) {
					// A non-object entry fails the cast; the catch block reports that exception
					// through onFailed.
					JSONObject ss = (JSONObject) serverList.get(i);
					IdName idName = new IdName();
					idName.setId(ss.getInt("SID"));
					idName.setName(ss.getString("Desc"));
					list.add(idName);
				}
				// An empty array stores an empty list. If parsing fails partway, GameState keeps
				// its previous servers.
				GameState.getInstance().setServers(list);
				listener.onReceive(status, action.message, context, action);
			} else {
				listener.onFailed(status, action.message, context, action);
			}
		} catch (Exception e) {
			Logger.error("NetLoginUtil.java", "Post action failed.", e);
			listener.onFailed(status, e.getMessage(), context, action);
		}
	}

}
