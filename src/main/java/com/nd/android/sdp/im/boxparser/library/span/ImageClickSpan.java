/*
 * Clickable span over an inline image in spanned text. A tap gets the Config from the widget that
 * was tapped and reports this span's position, along with the list of images registered there, to
 * the configured OnImageClick.
 */
package com.nd.android.sdp.im.boxparser.library.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nd.android.sdp.im.boxparser.library.Config;
import com.nd.android.sdp.im.boxparser.library.OnImageClick;
import com.nd.android.sdp.im.boxparser.library.element.ImageElement;

public class ImageClickSpan extends ClickableSpan implements ImageElement {
    public ImageClickSpan(String src) {
        mSrc = src;
    }
    private String mSrc;
    /**
     * Defaults to 0 until setPosition assigns this image's index in the Config list.
     */
    private int mPosition;

    @Override
    public void onClick(View widget) {
        Config config = Config.getConfig(widget);
        OnImageClick onImageClick = config.getOnImageClick();
        if (onImageClick != null) {
            // When no listener is configured, a tap does nothing.
            onImageClick.onClick(mPosition, Config.getImgs(widget));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false); //去除超链接的下划线

    }

    @Override
    public String getSrc() {
        return mSrc;
    }

    @Override
    public void setPosition(int pPosition) {
        mPosition = pPosition;
    }
}
