/*
 * Performs one resumable HTTP download. It measures any leftover temporary file, asks the server
 * for the remaining bytes, and streams them into that file while reporting progress and polling
 * the listener. The file is renamed to the target only once the body was read to the end.
 */
package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads over HttpURLConnection into "local.tmp", renamed to the local path when complete. A
 * stopped task deletes the partial file; a paused one keeps it, and the next download of the same
 * file asks only for the rest (Range).
 */
public class BaseFileDownLoader implements IFileDownloader {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT = 20 * 1000;
    public static final String TEMP_SUFFIX = ".tmp";

    @Override
    public void download(String remoteUrl, String localFilePath, Map<String, Object> requestProperty,
                         IDataProcessListenerForAdapter listener) throws Exception {
        File target = new File(localFilePath);
        File temp = new File(localFilePath + TEMP_SUFFIX);
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates missing parent folders so that both the temporary file and the final rename
            // have somewhere to go.
            dir.mkdirs();
        }
        // Bytes already on disk from an earlier paused run; 0 means the download starts from
        // scratch.
        long have = temp.exists() ? temp.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (requestProperty != null) {
                for (Map.Entry<String, Object> p : requestProperty.entrySet()) {
                    conn.setRequestProperty(p.getKey(), String.valueOf(p.getValue()));
                }
            }
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("download failed, HTTP " + code + ": " + remoteUrl);
            }
            // The download resumes only when the server honoured Range with 206. A plain 200
            // restarts it: with 1000 bytes on disk, a 200 reply overwrites the temp file from byte
            // 0.
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            // Total is the full file size: with 1000 bytes kept and a 206 body of 500, total is
            // 1500 and progress starts at 1000; an unknown length reports -1.
            long total = length < 0 ? -1 : have + length;
            long done = have;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buf = new byte[BUFFER_SIZE];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Checked after each read, so the chunk just read is dropped and the temp file
                    // holds only whole chunks that were written.
                    if (listener.isStop() || listener.isPause()) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    listener.onNotifyProgress(done, total);
                }
            }
            if (listener.isStop() || listener.isPause()) {
                if (listener.isStop()) {
                    temp.delete();
                }
                // Both stop and pause end with an InterruptedIOException, so the caller's normal
                // failure path runs and the rename below is skipped.
                throw new InterruptedIOException("download stopped: " + remoteUrl);
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("can not write " + localFilePath);
            }
        } finally {
            conn.disconnect();
        }
    }
}
