/*
 * A TypedString whose Content-Type is JSON in UTF-8; the text is sent as given, without checking.
 */
package com.nd.android.smartcan.network.mime;

/**
 * 以 Json 文本为内容的请求体
 */
public class TypedJson extends TypedString {
    public TypedJson(String json) {
        super("application/json; charset=UTF-8", json);
    }
}
