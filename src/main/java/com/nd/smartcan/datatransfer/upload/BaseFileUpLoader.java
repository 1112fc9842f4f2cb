/*
 * Builds the multipart head in memory, then streams the head, the file bytes and the closing
 * boundary, so the exact body size is known up front. On success the reply body is returned;
 * otherwise it is raised as UploadException.
 */
package com.nd.smartcan.datatransfer.upload;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** Multipart upload over HttpURLConnection, streamed in fixed-length mode. */
public class BaseFileUpLoader implements IFileUpLoader {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    @Override
    public String upload(String remoteUrl, String fileName, InputStream content, long length,
                         Map<String, Object> fields, int connectTimeout,
                         IDataProcessListenerForAdapter listener) throws Exception {
        // A random boundary makes it unlikely that the file bytes contain the delimiter.
        String boundary = "----" + UUID.randomUUID();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        if (fields != null) {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                // Null field values are left out entirely instead of being sent as text.
                if (field.getValue() != null) {
                    write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
                }
            }
        }
        write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
        try {
            // A connectTimeout of 0 or less falls back to 20 seconds, and the read timeout is
            // always 20 seconds.
            conn.setConnectTimeout(connectTimeout > 0 ? connectTimeout : DEFAULT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length is head plus content plus tail: a 200-byte head, 1000 content
            // bytes and the 48-byte tail give 1248, and the bytes written must match this exactly.
            conn.setFixedLengthStreamingMode(head.size() + length + tail.length);
            try (OutputStream out = conn.getOutputStream()) {
                head.writeTo(out);
                byte[] buf = new byte[BUFFER_SIZE];
                long done = 0;
                // Each read is capped at the bytes still owed, so no more than length bytes are
                // taken from content even if the stream holds more.
                for (int n; done < length && (n = content.read(buf, 0, (int) Math.min(buf.length, length - done))) > 0; ) {
                    if (listener != null && (listener.isStop() || listener.isPause())) {
                        // A stop or pause aborts in the middle of the body; try-with-resources
                        // closes the output stream and the finally block disconnects.
                        throw new InterruptedIOException("upload stopped: " + remoteUrl);
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onNotifyProgress(done, length);
                    }
                }
                out.write(tail);
            }
            int code = conn.getResponseCode();
            // Error statuses (400 and up) carry their body on the error stream, which may be null,
            // and null gives an empty body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code >= 300) {
                // Any status of 300 or more is thrown, with the status and the reply text kept for
                // the caller.
                throw new UploadException(code, body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        // Closes the given stream when finished and decodes all of its bytes as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** A refused upload: the HTTP status and the server's error body. */
    public static class UploadException extends IOException {
        private final int mStatus;

        public UploadException(int status, String body) {
            // The exception message is the server's reply body, and the status is kept separately.
            super(body);
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }
    }
}
