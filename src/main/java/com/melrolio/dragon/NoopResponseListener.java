/*
 * ResponseListener whose callbacks do nothing; GuideManager uses it when the activity is not a
 * listener itself.
 */
package com.melrolio.dragon;

import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;

class NoopResponseListener implements ResponseListener {

    @Override
    public void onFailed(int requestId, String message, JSONObject json, ActionResponse response) {
    }

    @Override
    public void onReceive(int requestId, String message, JSONObject json, ActionResponse response) {
    }
}
