/*
 * Uploads a byte array as a multipart POST and returns the reply body as text. The URL is first
 * resolved by ClientResource.getURI. A plain HttpURLConnection then sends the body with a fixed
 * length. Non-2xx replies and I/O errors are both turned into ResourceException through
 * ClientResourceUtils, so callers handle a single exception type.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedByteArray;
import com.nd.android.smartcan.network.mime.TypedMultipart;
import com.nd.android.smartcan.network.mime.TypedString;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 把数据作为文件上传到内容服务（multipart 的 file 部分，其余参数为文本部分）.
 */
public final class ContentDataProcessor {
    private final Context mContext;

    public ContentDataProcessor(Context context) {
        mContext = context;
    }

    /**
     * @param url    上传地址，可带 ${CSBaseUrl} 等全局参数
     * @param data   文件内容
     * @param params 文本参数（如 filePath、scope）
     * @return 服务端回包（上传后的文件信息 Json）
     */
    public String upload(String url, byte[] data, Map<String, Object> params) throws ResourceException {
        TypedMultipart body = new TypedMultipart();
        // The file part is always labelled image/jpeg, whatever data holds. params must not be
        // null; an empty map sends only the file part, and the text parts follow the map's
        // iteration order.
        body.addPart("file", new TypedByteArray("image/jpeg", data));
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values pass through String.valueOf, so a null value is sent as the text "null" and
            // the number 5 as "5".
            body.addPart(param.getKey(), new TypedString(String.valueOf(param.getValue())));
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(new ClientResource(url).getURI()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", body.mimeType());
            // The declared length must equal what writeTo writes; HttpURLConnection throws an
            // IOException on a mismatch, and that ends up as a no-connection ResourceException.
            conn.setFixedLengthStreamingMode(body.length());
            OutputStream out = conn.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and above the body is read from the error stream, because
            // getInputStream throws for those codes. Codes 300–399 still read the normal stream.
            byte[] content = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            // Any code outside 200–299, such as 302 or 500, is wrapped in a synthetic HTTP/1.1
            // response that carries the body, so the ResourceException exposes the status, message
            // and content.
            if (code < 200 || code > 299) {
                BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
                response.setEntity(new ByteArrayEntity(content));
                throw ClientResourceUtils.toResourceException(new PerformException(response));
            }
            // The success body is decoded as UTF-8, whatever charset the reply declares.
            return new String(content, "UTF-8");
        } catch (IOException e) {
            // An IOException from opening, writing or reading becomes a no-connection
            // ResourceException.
            throw ClientResourceUtils.toResourceException(new NoConnectionException(e));
        } finally {
            if (conn != null) {
                // disconnect runs on every path, success or failure.
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream into memory and closes it. A null stream, which getErrorStream can
     * return, yields an empty array.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
