/*
 * Three-stage contract for a task's work. Each stage may throw, and the value returned by one
 * stage is the input of the next, so a stage that returns null passes null on.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/**
 * The work of a transfer task, on a worker thread: onPreExecute, then processData with its
 * result, then onPostExecute with that result, whose own result goes to the listener.
 */
public interface IDataProcessor {
    Object onPreExecute() throws Exception;

    Object processData(String remoteUrl, String localFilePath, IDataProcessListenerForAdapter listener,
                       Object extra, Map<String, Object> requestProperty, Object preExecuteResult) throws Exception;

    Object onPostExecute(Object executeResult) throws Exception;
}
