/*
 * Holds a byte array and its MIME type, and writes the same bytes every time writeTo is called.
 */
package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 以字节数组为内容的请求体
 */
public class TypedByteArray implements TypedOutput {
    private final String mMimeType;
    private final byte[] mBytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        // Null inputs become a generic binary type and an empty array, so length() returns 0
        // instead of throwing.
        mMimeType = mimeType == null ? "application/octet-stream" : mimeType;
        mBytes = bytes == null ? new byte[0] : bytes;
    }

    @Override
    public String mimeType() {
        return mMimeType;
    }

    @Override
    public long length() {
        return mBytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mBytes);
    }
}
