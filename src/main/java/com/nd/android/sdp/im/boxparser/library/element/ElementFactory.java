/*
 * Maps parsed markup elements to view classes at two levels. createElement serves the structural
 * level: an hr tag, a row or a column. createLeafElement picks the single content view inside a
 * column from its class, and falls back to a plain InfoElement. Unknown structural classes raise
 * ParseException, while leaf creation never fails.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.view.View;

import com.nd.android.sdp.im.boxparser.library.exception.ParseException;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 创建元素,类似Android层次，不同层次由于不同的宽度关系，元素创建将不同的属性
 * 
 */
public class ElementFactory {

    private static final String CLASS_IMG_SQUARE = "img-square";
    private static final String CLASS_ROW = "row";
    private static final String CLASS_COL = "col-";
    private static final String CLASS_BTN_DEFAULT = "btn-default";
    private static final String CLASS_ARROW_DEFAULT = "arrow-default";
    private static final String TAG_HR = "hr";

    public static View createElement(Context pContext, Element pElement)
            throws ParseException {
        View child = null;
        // Checked with contains, so matching is on substrings of the whole class string.
        String attr = pElement.attr("class");
        if (attr == null) {
            throw new ParseException("Element without class");
        }
        // The tag is tested before the class, so an hr becomes a divider whatever its class.
        if (pElement.tagName().equals(TAG_HR)) {
            child = new HrElement(pContext, pElement);
        } else if (attr.contains(CLASS_ROW)) {
            child = new RowElement(pContext, pElement);
        } else if (attr.contains(CLASS_COL)) {
            child = new ColElement(pContext, pElement);
        } else {
            throw new ParseException("Element with unknow class");
        }
        return child;
    }

    /**
     * 只有一层子节点的时候
     */
    public static View createLeafElement(Context pContext,
                                         Elements pLeafElements, int pWeight) {
        View result = null;
        // Zero or several children give an empty InfoElement; with exactly one child, img-square
        // takes precedence over btn-default, which takes precedence over arrow-default.
        if (pLeafElements.size() == 1) {
            Element pLeafElement = pLeafElements.get(0);
            if (pLeafElement.hasClass(CLASS_IMG_SQUARE)) {
                result = new SquareImageElement(pContext, pLeafElement, pWeight);
            } else if (pLeafElement.hasClass(CLASS_BTN_DEFAULT)) { // button
                result = new ButtonElement(pContext, pLeafElement);
            } else if (pLeafElement.hasClass(ElementFactory.CLASS_ARROW_DEFAULT)) { // arrow
                result = new ArrowElement(pContext, pLeafElement);
            } else {
                result = new InfoElement(pContext);
            }
        } else {
            result = new InfoElement(pContext);
        }
        return result;
    }

}
