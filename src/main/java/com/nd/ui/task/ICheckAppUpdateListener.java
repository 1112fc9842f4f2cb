/*
 * Callback from CheckAppUpdateTask, made on the UI thread.
 */
package com.nd.ui.task;

public interface ICheckAppUpdateListener {
    /**
     * @param result true when a newer version is offered
     */
    void onResult(boolean result);
}
