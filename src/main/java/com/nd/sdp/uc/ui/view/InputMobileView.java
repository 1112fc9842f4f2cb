/*
 * A phone-number field whose clear button shows only after showClearButton has been called and
 * while the field holds text. An internal watcher re-checks the button on every change. Watchers
 * from setTextWatcher are added alongside it rather than replacing it, and focus requests are sent
 * to the inner EditText.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.sdp.uc.R;

/**
 * 手机号输入框，可带清除按钮.
 */
public class InputMobileView extends LinearLayout {
    private EditText mEtMobile;
    private View mBtnClear;
    private boolean mShowClear;

    public InputMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uc_component_view_input_mobile, this, true);
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mBtnClear = findViewById(R.id.btn_clear_mobile);
        mBtnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers the watcher, which hides the button again.
                mEtMobile.setText("");
            }
        });
        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts hidden, because mShowClear is false until showClearButton is called.
        updateClearButton();
    }

    private void updateClearButton() {
        // Both conditions are required: showClearButton must have been called and the text must be
        // non-empty.
        mBtnClear.setVisibility(mShowClear && mEtMobile.length() > 0 ? VISIBLE : GONE);
    }

    public String getMobilePhone() {
        // Only leading and trailing whitespace is removed; inner spaces are kept.
        return mEtMobile.getText().toString().trim();
    }

    public void setHint(int resId) {
        mEtMobile.setHint(resId);
    }

    public void setTextWatcher(TextWatcher watcher) {
        // Each call stacks another watcher; earlier ones keep firing.
        mEtMobile.addTextChangedListener(watcher);
    }

    public void showClearButton() {
        mShowClear = true;
        updateClearButton();
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focusing this container places the cursor in the inner field.
        return mEtMobile.requestFocus(direction, previouslyFocusedRect);
    }
}
