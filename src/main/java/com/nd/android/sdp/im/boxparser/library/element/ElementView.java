/*
 * Lets a container build its children in a second step, throwing ParseException for a child it
 * cannot place.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import com.nd.android.sdp.im.boxparser.library.exception.ParseException;

/**
 * A box element with child elements, built once the element is attached to its parent.
 */
public interface ElementView {
    void parseChildren() throws ParseException;
}
