/*
 * Wraps the caller's listener for enterGame. On success it caches the login response, pauses 3000
 * ms and reports success. It then sends registerAccount with the stored name and an empty password
 * to the same listener. So one enterGame can lead to a second onReceive or onFailed.
 */
package com.melrolio.net;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.util.Logger;

import org.json.JSONObject;

/**
 * Registers the account after entering the game server successfully.
 */
class RegisterCallback implements ResponseListener {

	private final ResponseListener listener;

	RegisterCallback(ResponseListener listener) {
		this.listener = listener;
	}

	public void onFailed(int status, String message, JSONObject context,
			ActionResponse action) {
		listener.onFailed(status, message, context, action);
	}

	public void onReceive(final int status, String message,
			JSONObject context, ActionResponse action) {
		Logger.log("Register successfully.");
		try {
			JSONObject extra = new JSONObject(message);
			if (action.success) {
				// cache some properties for login case
				NetManager.parseLoginResponse(extra);

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The listener hears of success before registerAccount runs. If that call throws,
				// the catch then sends onFailed to the same listener as well.
				listener.onReceive(status, action.message, context, action);

				// registerAccount sets the user name again, to the value just read from
				// NetManager.
				NetLoginUtil.registerAccount(NetManager.getUserName(), "",
						listener);
			} else {
				listener.onFailed(status, action.message, context, action);
			}
		} catch (Exception e) {
			Logger.error("NetLoginUtil.java", "Post action failed.", e);
			listener.onFailed(status, e.getMessage(), context, action);
		}
	}
}
