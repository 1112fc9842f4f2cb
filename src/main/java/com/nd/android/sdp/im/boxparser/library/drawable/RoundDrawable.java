/*
 * A GradientDrawable filled with one colour; the 8 radius is in pixels, so it is not scaled by
 * screen density.
 */
package com.nd.android.sdp.im.boxparser.library.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A button background: one colour with rounded corners.
 */
public class RoundDrawable extends GradientDrawable {
    private static final float RADIUS = 8f;

    public RoundDrawable(int color) {
        setColor(color);
        setCornerRadius(RADIUS);
    }
}
