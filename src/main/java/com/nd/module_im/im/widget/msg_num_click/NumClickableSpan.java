/*
 * Wraps an IMsgNumClick as a clickable span for message text.
 */
package com.nd.module_im.im.widget.msg_num_click;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A number in a message: tapped, it does its {@link IMsgNumClick}.
 */
public class NumClickableSpan extends ClickableSpan {
    private final IMsgNumClick mClick;

    public NumClickableSpan(IMsgNumClick click) {
        mClick = click;
    }

    @Override
    public void onClick(View widget) {
        mClick.doNumClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link look is set first, so setTextStyle can override its colour or
        // underline.
        super.updateDrawState(ds);
        mClick.setTextStyle(ds);
    }
}
