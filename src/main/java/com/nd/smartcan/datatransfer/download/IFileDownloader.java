/*
 * Contract for the pluggable download step. Implementations write localFilePath, call the listener
 * for progress and for stop or pause, and signal any failure by throwing.
 */
package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/** Fetches a remote file into a local one, reporting progress and obeying stop and pause. */
public interface IFileDownloader {
    void download(String remoteUrl, String localFilePath, Map<String, Object> requestProperty,
                  IDataProcessListenerForAdapter listener) throws Exception;
}
