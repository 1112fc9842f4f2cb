/*
 * Builds the form body in memory as fields are added, so length() and writeTo always agree and
 * writeTo can be called more than once.
 */
package com.nd.android.smartcan.network.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * application/x-www-form-urlencoded 表单请求体
 */
public class TypedFormUrlEncoded implements TypedOutput {
    private final ByteArrayOutputStream mContent = new ByteArrayOutputStream();

    /**
     * 添加一个表单字段，名和值都按 UTF-8 编码
     *
     * @param name  字段名
     * @param value 字段值，null 当作空串
     */
    public void addParam(String name, Object value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        try {
            // The separator goes only between fields: after addParam("a", 1) and addParam("b c",
            // null) the body is "a=1&b+c=", since URLEncoder turns a space into a plus.
            if (mContent.size() > 0) {
                mContent.write('&');
            }
            mContent.write(URLEncoder.encode(name, "UTF-8").getBytes("UTF-8"));
            mContent.write('=');
            mContent.write(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported and a ByteArrayOutputStream does not fail to write, so
            // both cases are rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long length() {
        return mContent.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mContent.toByteArray());
    }
}
