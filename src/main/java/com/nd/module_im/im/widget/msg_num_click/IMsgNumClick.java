/*
 * Lets each caller choose what a number tap does and how the number looks.
 */
package com.nd.module_im.im.widget.msg_num_click;

import android.text.TextPaint;

/**
 * What a tap on a number in a message does.
 */
public interface IMsgNumClick {
    void doNumClick();

    /** How the number is drawn. */
    void setTextStyle(TextPaint ds);
}
