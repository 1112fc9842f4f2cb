/*
 * Configures ProgressDialog as a spinner without a progress value and lets the caller change its
 * message while it is shown.
 */
package com.nd.module_im.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A wait dialog: a spinner and what is being waited for.
 */
public class CustomLoadingDialog extends ProgressDialog {
    public CustomLoadingDialog(Context context, String message) {
        super(context);
        // Indeterminate mode shows a turning spinner instead of a percentage bar.
        setIndeterminate(true);
        setMessage(message);
    }

    /** What is being waited for now. */
    public void setText(String message) {
        setMessage(message);
    }
}
