/*
 * ClickSpan passes its stored href string here unchanged.
 */
package com.nd.android.sdp.im.boxparser.library;

/**
 * Told when a link of a box (a col's or a button's data-href) is tapped.
 */
public interface OnSpanClick {
    void onClick(String data);
}
