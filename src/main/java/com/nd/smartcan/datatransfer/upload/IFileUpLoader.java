/*
 * Pluggable upload step; the default implementation reads at most length bytes from content and
 * does not close it.
 */
package com.nd.smartcan.datatransfer.upload;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.io.InputStream;
import java.util.Map;

/**
 * Posts content to a remote address as a multipart form: the fields as text parts and the
 * content, length bytes of it, as the part named "file". Returns the response body. The listener
 * (may be null) hears the progress and is asked whether to stop.
 */
public interface IFileUpLoader {
    String upload(String remoteUrl, String fileName, InputStream content, long length,
                  Map<String, Object> fields, int connectTimeout,
                  IDataProcessListenerForAdapter listener) throws Exception;
}
