/*
 * Callback pair for a network result, with onReceive and onFailed each taking a code, JSON text,
 * attached JSON data and an ActionResponse.
 */
package com.melrolio.net;

import com.melrolio.dragon.messaging.ActionResponse;

import org.json.JSONObject;

public interface ResponseListener {

    public void onReceive(int code, String jsonString, JSONObject attachedData,
                          ActionResponse actionResponse);

    public void onFailed(int code, String jsonString, JSONObject attachedData,
                         ActionResponse actionResponse);

}
