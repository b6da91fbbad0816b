/*
 * Wraps the caller's listener for the password login. Failures are passed straight on. On success
 * it caches the login response, pauses for 3000 ms and then calls registerAccount with the same
 * name and password. The original listener goes along, so the register result reaches the caller
 * directly.
 */
package com.melrolio.net;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.util.Logger;

import org.json.JSONObject;

/**
 * Callback for the password login; registers the account after success.
 */
class PassportLoginCallback implements ResponseListener {

	private final String userName;
	private final String password;
	private final ResponseListener listener;

	PassportLoginCallback(final String userName, final String password,
			final ResponseListener listener) {
		this.userName = userName;
		this.password = password;
		this.listener = listener;
	}

	public void onFailed(int status, String message, JSONObject context,
			ActionResponse action) {
		listener.onFailed(status, message, context, action);
	}

	public void onReceive(final int status, String message,
			JSONObject context, ActionResponse action) {
		Logger.log("Login to passport server successfully.");
		try {
			// The message is parsed before success is checked, so text that isn't JSON goes to the
			// catch block even when the action failed.
			JSONObject extra = new JSONObject(message);
			if (action.success) {
				// cache some properties for login case
				NetManager.parseLoginResponse(extra);

				try {
					// This blocks the calling thread; if interrupted, it prints the trace and
					// still goes on to register.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				NetLoginUtil.registerAccount(userName, password, listener);
			} else {
				// Passes action.message rather than the raw response message.
				listener.onFailed(status, action.message, context, action);
			}
		} catch (Exception e) {
			Logger.error("NetLoginUtil.java", "Post action failed.", e);
			// e.getMessage() may be null, and it is passed on as is.
			listener.onFailed(status, e.getMessage(), context, action);
		}
	}
}
