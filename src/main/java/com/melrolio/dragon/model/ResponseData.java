/*
 * Holds a response's result code, version, paging numbers and JSON payloads as plain fields.
 */
package com.melrolio.dragon.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseData {
    private int code;
    private JSONArray items;
    private JSONObject extra;
    private int version;
    private int total;
    /**
     * total and pageSize are stored as given; nothing here computes pages from them.
     */
    private int pageSize;

    /**
     * The JSON fields are left null here, so getItems and getExtra return null until their setters
     * run, while the numbers start at zero.
     */
    public ResponseData() {
        code = 0;
        version = 0;
        total = 0;
        pageSize = 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int c) {
        code = c;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public void setExtra(JSONObject e) {
        extra = e;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int v) {
        version = v;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int t) {
        total = t;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public JSONArray getItems() {
        return items;
    }

    public JSONObject getExtra() {
        return extra;
    }
}
