/*
 * Collects named parts in two parallel lists and writes them as one multipart/form-data body, each
 * part framed by a header built from the boundary. length() adds up the same header bytes that
 * writeTo writes, so the two must change together.
 */
package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体，每个部分是一个 TypedOutput（文件部分带文件名）
 */
public class TypedMultipart implements TypedOutput {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A random UUID for each instance, so every body has its own boundary, which mimeType()
     * reports.
     */
    private final String mBoundary = UUID.randomUUID().toString();
    private final List<String> mNames = new ArrayList<String>();
    private final List<TypedOutput> mParts = new ArrayList<TypedOutput>();

    /**
     * 添加一个部分
     *
     * @param name 字段名
     * @param body 内容
     */
    public void addPart(String name, TypedOutput body) {
        if (name == null || body == null) {
            throw new NullPointerException("name or body");
        }
        // Names and parts are added together so that one index pairs them.
        mNames.add(name);
        mParts.add(body);
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public long length() {
        // The length of a file part is known, so the whole length is computed from the headers.
        long total = 0;
        for (int i = 0; i < mParts.size(); i++) {
            long partLength = mParts.get(i).length();
            if (partLength < 0) {
                // One part of unknown length makes the whole length unknown.
                return -1;
            }
            // The 2 counts the CRLF written after each part's content; e.g. a 10-byte part with a
            // 120-byte header adds 132.
            total += partHeader(i).length + partLength + 2;
        }
        return total + footer().length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < mParts.size(); i++) {
            out.write(partHeader(i));
            mParts.get(i).writeTo(out);
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(footer());
    }

    private byte[] partHeader(int index) {
        TypedOutput part = mParts.get(index);
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(mBoundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(mNames.get(index)).append('"');
        if (part instanceof TypedFile) {
            // Only TypedFile parts carry a filename attribute.
            sb.append("; filename=\"").append(((TypedFile) part).fileName()).append('"');
        }
        sb.append("\r\n");
        sb.append("Content-Type: ").append(part.mimeType()).append("\r\n");
        sb.append("Content-Length: ").append(part.length()).append("\r\n\r\n");
        return sb.toString().getBytes(UTF8);
    }

    private byte[] footer() {
        // The closing delimiter is the boundary followed by two dashes.
        return ("--" + mBoundary + "--\r\n").getBytes(UTF8);
    }
}
