/*
 * A clickable text span holding one href. A tap looks up the box Config for the tapped view and
 * forwards the href to its span listener when one is set.
 */
package com.nd.android.sdp.im.boxparser.library.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nd.android.sdp.im.boxparser.library.Config;
import com.nd.android.sdp.im.boxparser.library.OnSpanClick;

/**
 * A link in a box's text: a tap hands its data-href to the box's span listener.
 */
public class ClickSpan extends ClickableSpan {
    private final String mHref;

    public ClickSpan(String href) {
        mHref = href;
    }

    @Override
    public void onClick(View widget) {
        OnSpanClick onSpanClick = Config.getConfig(widget).getOnSpanClick();
        // When the Config has no span listener, taps are ignored.
        if (onSpanClick != null) {
            onSpanClick.onClick(mHref);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour; underlining is then turned off, so links show as coloured
        // text only.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
