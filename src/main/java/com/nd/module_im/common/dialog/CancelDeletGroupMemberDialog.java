/*
 * Adapts AlertDialog's DialogInterface button callbacks to View click listeners, passing each
 * listener the clicked button view. The message is taken from a string resource id.
 */
package com.nd.module_im.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirmation: a title, a question and two buttons, each with its own click handler. Its callers
 * never call show(): it shows itself once the positive button, set last, is given.
 */
public class CancelDeletGroupMemberDialog extends AlertDialog {

    public CancelDeletGroupMemberDialog(Context context) {
        super(context);
    }

    public void setValue(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        // Buttons are laid out when the dialog first shows, so this must be called before
        // setPositiveButton.
        setButton(BUTTON_NEGATIVE, text, forward(listener));
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, forward(listener));
        show();
    }

    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The listener gets the Button for which, either BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE. With a null listener, the click only closes the dialog, as
                    // AlertDialog buttons do by default.
                    listener.onClick(getButton(which));
                }
            }
        };
    }
}
