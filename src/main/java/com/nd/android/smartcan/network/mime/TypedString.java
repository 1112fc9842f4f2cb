/*
 * Encodes the text as UTF-8 bytes once, when constructed; null text becomes an empty body.
 */
package com.nd.android.smartcan.network.mime;

import java.nio.charset.Charset;

/**
 * 以 UTF-8 文本为内容的请求体
 */
public class TypedString extends TypedByteArray {
    public TypedString(String string) {
        this("text/plain; charset=UTF-8", string);
    }

    /**
     * Protected so subclasses such as TypedJson can set another MIME type.
     */
    protected TypedString(String mimeType, String string) {
        super(mimeType, (string == null ? "" : string).getBytes(Charset.forName("UTF-8")));
    }
}
