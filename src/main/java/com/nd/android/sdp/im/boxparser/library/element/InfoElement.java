/*
 * Full-width TextView for box message text, using library colours at 15dp. LinkMovementMethod
 * makes clickable spans in its text respond to taps.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.sdp.im.boxparser.library.R;

public class InfoElement extends TextView {
    public InfoElement(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from showing a coloured selection block.
        setHighlightColor(Color.TRANSPARENT);
        setTextColor(getResources().getColor(R.color.msg_box_default_text_color));
        setLinkTextColor(getResources().getColor(R.color.msg_box_link_color));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    }
}
