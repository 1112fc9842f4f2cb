/*
 * Processors poll isStop and isPause between chunks. In BaseFileDownLoader, progress reports the
 * bytes so far and the total, which is -1 when the size is unknown.
 */
package com.nd.smartcan.datatransfer.listener;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;

/**
 * The running task as a processor sees it: where to report progress, whether it was stopped or
 * paused, and which downloader or uploader to use.
 */
public interface IDataProcessListenerForAdapter {
    void onNotifyProgress(long progress, long total);

    IFileDownloader getDecodeFile();

    IFileUpLoader getEnCodeFile();

    boolean isStop();

    boolean isPause();
}
