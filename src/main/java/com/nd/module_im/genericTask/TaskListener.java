/*
 * The contract GenericTask uses to report start, result and cancellation; each call passes the
 * task itself.
 */
package com.nd.module_im.genericTask;

/**
 * Told, on the main thread, when a background task starts and ends.
 */
public interface TaskListener {
    void onPreExecute(GenericTask task);

    void onPostExecute(GenericTask task, TaskResult result);

    void onCancelled(GenericTask task);
}
