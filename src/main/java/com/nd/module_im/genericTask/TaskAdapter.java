/*
 * Lets a listener override only the callbacks it needs; each default body is empty, so any event
 * left unhandled is ignored.
 */
package com.nd.module_im.genericTask;

/**
 * A {@link TaskListener} that does nothing; override what is needed.
 */
public abstract class TaskAdapter implements TaskListener {
    @Override
    public void onPreExecute(GenericTask task) {
    }

    @Override
    public void onPostExecute(GenericTask task, TaskResult result) {
    }

    @Override
    public void onCancelled(GenericTask task) {
    }
}
