/*
 * A compound search row that inflates its own layout into itself and forwards two button presses
 * to an optional ISearchCallback. The search button sends the current text. The clear button
 * empties the field first and then reports the clear. With no callback set, both buttons do
 * nothing beyond clearing.
 */
package com.nd.sdf.activityui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.sdf.activityui.R;

/**
 * 带图标、清除按钮和检索按钮的输入框
 */
public class ActCommonEditBoxWithIcon extends LinearLayout {

    private EditText mEtInput;
    private ISearchCallback mISearchCallback;

    public interface ISearchCallback {
        void doSearch(String searchKey);

        void doCleanInput();
    }

    public ActCommonEditBoxWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.act_common_edittbox_with_icon, this, true);
        mEtInput = (EditText) findViewById(R.id.etInput);
        findViewById(R.id.btnSearch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mISearchCallback != null) {
                    // The text is sent exactly as typed, untrimmed and possibly empty.
                    mISearchCallback.doSearch(mEtInput.getText().toString());
                }
            }
        });
        findViewById(R.id.btnCleanInput).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field runs any text watchers before doCleanInput is called.
                mEtInput.setText("");
                if (mISearchCallback != null) {
                    mISearchCallback.doCleanInput();
                }
            }
        });
    }

    public void setInputClickListener(OnClickListener listener) {
        mEtInput.setOnClickListener(listener);
    }

    public void setISearchCallback(ISearchCallback callback) {
        mISearchCallback = callback;
    }

    public void setCursorVisible(boolean visible) {
        mEtInput.setCursorVisible(visible);
    }
}
