/*
 * Holds one server reply as ActionDispatcher routes it: the action type, action id, success flag,
 * error code, localized message, JSON body and extra, and a free payload.
 */
package com.melrolio.dragon.messaging;

import com.melrolio.dragon.model.GameState;

import org.json.JSONObject;

public class ActionResponse {
    public int action = 0;

    public long actionId = -1;

    public boolean success = false;

    public int errorCode = -1;

    public String message = null;

    public JSONObject body = null;

    public JSONObject extra = null;

    public Object payload = null;

    /**
     * 重置此消息<br>
     */
    public void reset() {
        // success is not cleared here, while actionId and errorCode go back to -1.
        action = 0;
        actionId = -1;
        errorCode = -1;
        message = null;
        body = null;
        extra = null;
        payload = null;
    }

    /**
     * 设置消息文本<br>
     * <p/>
     * 将其本地化后保存<br>
     *
     * @param message: 设置的文本
     */
    public void setMessage(String message) {
        this.message = GameState.localize(message);
    }
}
