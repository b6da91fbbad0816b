/*
 * Implements ResponseListener with both callbacks empty, so replies and failures of requests sent
 * with it are discarded.
 */
package com.melrolio.net;

import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;

class NullResponseListener implements ResponseListener {
	
	@Override
	public void onReceive(int command, String responseText, JSONObject context, ActionResponse response) {
    }

	@Override
    public void onFailed(int command, String reason, JSONObject context, ActionResponse response) {
    }

}
