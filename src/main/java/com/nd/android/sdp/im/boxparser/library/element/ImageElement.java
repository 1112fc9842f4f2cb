/*
 * The index is set from outside, after the element exists.
 */
package com.nd.android.sdp.im.boxparser.library.element;

/**
 * An image of a box: its src, and its index among the box's images.
 */
public interface ImageElement {
    String getSrc();

    void setPosition(int pPosition);
}
