/*
 * Connects AsyncTask to a listener that can be swapped: the subclass's _doInBackground does the
 * work on a worker thread. The start, finish and cancel hooks, which AsyncTask runs on the main
 * thread, are passed on to the listener when one is set.
 */
package com.nd.module_im.genericTask;

import android.os.AsyncTask;

/**
 * A background task that reports to its {@link TaskListener}: subclasses do the work in
 * {@link #_doInBackground}.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {
    private TaskListener mListener;

    protected abstract TaskResult _doInBackground(TaskParams... params);

    public void setListener(TaskListener listener) {
        mListener = listener;
    }

    public TaskListener getListener() {
        return mListener;
    }

    @Override
    protected TaskResult doInBackground(TaskParams... params) {
        return _doInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        // With no listener every hook does nothing; set the listener before execute(), because
        // onPreExecute runs during that call.
        if (mListener != null) {
            mListener.onPreExecute(this);
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (mListener != null) {
            mListener.onPostExecute(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mListener != null) {
            mListener.onCancelled(this);
        }
    }
}
