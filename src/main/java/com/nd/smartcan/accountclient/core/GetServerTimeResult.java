/*
 * Turns the JSON reply of the server-time request into a Date.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.IJsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 服务器时间的查询结果.
 */
public final class GetServerTimeResult {
    private GetServerTimeResult() {
    }

    /**
     * 解析 GET server/time 的回包 {"server_time": "..."}.
     */
    public static final class GetServerTimeConverter implements IJsonConverter<Date> {
        @Override
        public Date toObject(String json) {
            try {
                // A missing server_time gives an empty string, which UcTime.parse turns into null.
                // Malformed JSON also yields null, so callers must check for it.
                return UcTime.parse(new JSONObject(json).optString("server_time"));
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
