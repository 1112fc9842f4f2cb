/*
 * An InfoElement that right-aligns its content, used for leaf elements with the arrow-default
 * class.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.view.Gravity;

import org.jsoup.nodes.Element;

public class ArrowElement extends InfoElement {

    public ArrowElement(Context pContext, Element pLeafElement) {
        super(pContext);
        setGravity(Gravity.RIGHT);

    }

}
