package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 请求体：类型、长度，以及写出内容
 */
public interface TypedOutput {
    /**
     * 请求体的 Content-Type
     */
    String mimeType();

    /**
     * 请求体的字节数，未知时为 -1
     */
    long length();

    /**
     * 把请求体写到输出流
     */
    void writeTo(OutputStream out) throws IOException;
}
