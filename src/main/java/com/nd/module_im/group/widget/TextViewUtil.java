/*
 * Picks a value text's alignment by measuring the text against the view's inner width.
 */
package com.nd.module_im.group.widget;

import android.view.Gravity;
import android.widget.TextView;

/**
 * Aligns a value text: right while it fits on one line of its view, left once it needs more.
 */
final class TextViewUtil {

    private TextViewUtil() {
    }

    static void setGravity(TextView textView, String text) {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // A view not laid out yet has no width and counts as fitting. With width 200 and padding
        // of 10 on each side, a 150 pixel text fits in 180 and goes right.
        boolean fits = width <= 0 || textView.getPaint().measureText(text) <= width;
        textView.setGravity((fits ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }
}
