/*
 * A two-button confirmation dialog with no title bar. The int is a string resource id shown as the
 * question, and only the ok button runs the given action.
 */
package com.nd.module_im.group.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.module_im.R;

import rx.functions.Action0;

/**
 * 确认对话框: a question with ok and cancel; ok runs the action given.
 */
public class IosDialog extends Dialog implements View.OnClickListener {

    private final int mTitle;
    private final Action0 mOnDetermine;

    public IosDialog(Activity activity, int title, Action0 onDetermine) {
        super(activity);
        mTitle = title;
        mOnDetermine = onDetermine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_ios_dialog);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog before any action runs; a null action just closes it.
        dismiss();
        if (v.getId() == R.id.tv_dialog_ok && mOnDetermine != null) {
            mOnDetermine.call();
        }
    }
}
