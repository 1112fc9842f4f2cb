/*
 * Horizontal row container that builds one child view for each child of its HTML element and adds
 * them left to right. Construction only sets layout; parseChildren must be called afterwards to
 * fill the row.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.android.sdp.im.boxparser.library.exception.ParseException;
import com.nd.android.sdp.im.boxparser.library.utils.Utils;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RowElement extends LinearLayout implements ElementView{
    private final Context mContext;
    private final Element mElement;
    public RowElement(Context context, Element pElement) {
        super(context);
        mContext = context;
        mElement = pElement;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A weight sum of 6 lets children laid out with weights share the row in sixths.
        setWeightSum(6);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        int padding = (int) Utils.dp2px(context, 5);
        int padding_h = (int) Utils.dp2px(context, 2);
        setPadding(padding, padding_h, padding, padding_h);
    }

    @Override
    public void parseChildren() throws ParseException {
        Elements elements = mElement.children();
        for(Element element : elements) {
            View view = ElementFactory.createElement(mContext, element);
            // A null result from the factory means the tag produced no view, and it is skipped.
            if (view != null) {
                addView(view);
                if (view instanceof ElementView) {
                    ((ElementView)view).parseChildren();
                }
            }
        }
    }
}
