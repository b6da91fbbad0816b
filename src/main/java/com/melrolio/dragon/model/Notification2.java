/*
 * Mutable notification record: an integer code, a Priority that starts as NORMAL, a read flag that
 * starts false, and a JSON payload that starts null. Only the code and the payload have getters.
 */
package com.melrolio.dragon.model;

import org.json.JSONObject;

public class Notification2 {
    private int code = 0;
    private Priority priority;
    private boolean read = false;
    private JSONObject payload = null;

    public Notification2() {
        priority = Priority.NORMAL;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public int getCode() {
        return code;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
