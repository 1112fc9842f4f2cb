/*
 * Builds a Cancel/OK dialog whose title is the action's string and whose message is the contact's
 * name. OK runs the subclass's doAction on a background thread. Back on the main thread, it shows
 * a toast, and it posts the what code to the handler only on success. Subclasses supply the action
 * and the two toast texts, and they read the kept contact id in doAction.
 */
package com.nd.module_im.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ExceptionUtils;

/**
 * Asks whether to do something to a contact (remove the friend, blacklist or not); confirmed,
 * does it in the background, tells how it went and has the friend page redraw (its handler gets
 * the message code).
 */
abstract class FriendActionDialog extends AlertDialog {
    protected final String mContactId;
    private final Handler mHandler;
    private final int mWhat;

    FriendActionDialog(Context context, String contactId, String name, Handler handler, int what, int action) {
        super(context);
        mContactId = contactId;
        mHandler = handler;
        mWhat = what;
        setTitle(action);
        setMessage(name);
        // A null listener means Cancel only closes the dialog, as an AlertDialog button does after
        // any click.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.chat_cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.chat_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                run();
            }
        });
    }

    /** The action; false or an exception when it failed. */
    protected abstract boolean doAction() throws Exception;

    protected abstract int getSuccessText();

    protected abstract int getFailText();

    private void run() {
        final Context context = getContext();
        new AsyncTask<Void, Void, Exception>() {
            private boolean mDone;

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    mDone = doAction();
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                // Success needs both no exception and a true result. When doAction returns false,
                // e is null, getDisplayMessage gives null, and the subclass's fail text is shown.
                // When it throws, the exception's display message wins over the fail text.
                if (e == null && mDone) {
                    ToastUtils.display(context, getSuccessText());
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(mWhat);
                    }
                } else {
                    String message = ExceptionUtils.getDisplayMessage(context, e);
                    ToastUtils.display(context, message != null ? message : context.getString(getFailText()));
                }
            }
        }.execute();
    }
}
