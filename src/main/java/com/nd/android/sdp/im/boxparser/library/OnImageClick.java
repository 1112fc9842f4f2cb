/*
 * Single callback; index is a position within pImgs.
 */
package com.nd.android.sdp.im.boxparser.library;

import java.util.ArrayList;

/**
 * Told when an image of a box is tapped: its index among the box's images, and all of them.
 */
public interface OnImageClick {
    void onClick(int index, ArrayList<String> pImgs);
}
