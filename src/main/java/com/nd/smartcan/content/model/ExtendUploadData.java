/*
 * Holds the optional extras of an upload: how long the file is kept and two JSON objects, with no
 * checks on any of them.
 */
package com.nd.smartcan.content.model;

import org.json.JSONObject;

/** What an upload sends besides the file: how long it is kept, and the meta and info JSON. */
public class ExtendUploadData {

    /** Days the file is kept; 0 keeps it. */
    private int expireDays;
    /**
     * Both JSON objects start null until set, and each getter returns the very object that was
     * set, not a copy.
     */
    private JSONObject metaJson;
    private JSONObject infoJson;

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public JSONObject getMetaJson() {
        return metaJson;
    }

    public void setMetaJson(JSONObject metaJson) {
        this.metaJson = metaJson;
    }

    public JSONObject getInfoJson() {
        return infoJson;
    }

    public void setInfoJson(JSONObject infoJson) {
        this.infoJson = infoJson;
    }
}
