/*
 * Thin processor that hands the whole download to the IFileDownloader supplied by the listener; it
 * keeps no state between calls.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/** Downloads the remote file to the local path with the task's downloader; the result is the local path. */
public class DefaultDataProcessorForDownFile implements IDataProcessor {

    @Override
    public Object onPreExecute() {
        // Returns nothing, so processData receives a null preExecuteResult.
        return null;
    }

    @Override
    public Object processData(String remoteUrl, String localFilePath, IDataProcessListenerForAdapter listener,
                              Object extra, Map<String, Object> requestProperty, Object preExecuteResult) throws Exception {
        IFileDownloader downloader = listener.getDecodeFile();
        // Any exception from the downloader, including the stop and pause interruption, passes
        // straight out, so the local path is returned only after a finished download.
        downloader.download(remoteUrl, localFilePath, requestProperty, listener);
        return localFilePath;
    }

    @Override
    public Object onPostExecute(Object executeResult) {
        return executeResult;
    }
}
