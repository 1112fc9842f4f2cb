/*
 * Wraps a plain Dialog with a custom layout holding a title, content and two text buttons. The
 * dialog is shown in the constructor, so the setters fill it while it is already on screen. It
 * closes only through dismiss() or through the dialog's own cancel.
 */
package com.nd.module_im.psp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * 公众号确认对话框: shows at once; the negative button (left) carries the action asked about,
 * the positive one (right) backs out. Each button hands itself to its listener.
 */
public class PspConfirmDialog {

    private final Dialog mDialog;
    private final TextView mTvTitle;
    private final TextView mTvValue;
    private final TextView mTvLeft;
    private final TextView mTvRight;

    public PspConfirmDialog(Context context) {
        mDialog = new Dialog(context);
        // Must come before setContentView, or the window feature can no longer be requested.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.psp_dialog_psp_op);
        mTvTitle = (TextView) mDialog.findViewById(R.id.tv_dialog_title);
        mTvValue = (TextView) mDialog.findViewById(R.id.tv_content);
        mTvLeft = (TextView) mDialog.findViewById(R.id.tv_clickable_left);
        mTvRight = (TextView) mDialog.findViewById(R.id.tv_clickable_right);
        mDialog.show();
    }

    public void setTitle(int title) {
        mTvTitle.setText(title);
    }

    public void setValue(String value) {
        mTvValue.setText(value);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mTvLeft.setText(text);
        // Clicking leaves the dialog open unless the listener calls dismiss().
        mTvLeft.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mTvRight.setText(text);
        mTvRight.setOnClickListener(listener);
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
