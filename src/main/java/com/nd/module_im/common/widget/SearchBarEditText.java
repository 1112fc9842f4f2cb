/*
 * An EditText that passes keys to an outside handler in onKeyPreIme, the step where the view sees
 * keys before the input method does.
 */
package com.nd.module_im.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The search bar's field: lets its owner take keys (the back key) before the keyboard does.
 */
public class SearchBarEditText extends EditText {

    /**
     * Return true to consume the key; returning false lets the field and the keyboard handle it as
     * usual.
     */
    public interface OnKeyPreIme {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreIme mOnKeyPreIme;

    public SearchBarEditText(Context context) {
        super(context);
    }

    public SearchBarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreIme(OnKeyPreIme onKeyPreIme) {
        mOnKeyPreIme = onKeyPreIme;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // When the outside handler consumes a key, the key stops here, so the owner can act on the
        // back key before the keyboard uses it to close itself.
        if (mOnKeyPreIme != null && mOnKeyPreIme.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
