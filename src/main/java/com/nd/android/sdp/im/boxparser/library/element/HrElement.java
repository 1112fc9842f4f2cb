/*
 * Builds a horizontal rule from a parsed HTML element as a coloured bar inside a padded full-width
 * LinearLayout. The bar takes its colour from the element's background-color style and its width,
 * in sixths of the row, from a class containing "col-N".
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.sdp.im.boxparser.library.utils.Utils;

import java.util.Map;
import java.util.Set;

import org.jsoup.nodes.Element;

public class HrElement extends LinearLayout {
    private static final int HR_PADDING_V = 5;
    public HrElement(Context context, Element pElement) {
        super(context);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // With a weight sum of 6, a bar of weight 6 fills the row and a bar of weight 3 fills half
        // of it.
        setWeightSum(6);
        View view = new View(context);
        Map<String,String> styles = Utils.getStyles(pElement);
        String bgColor = styles.get("background-color");
        int color = Color.GRAY;
        // A missing or empty style, or one Color.parseColor rejects, such as "blueish", leaves the
        // bar gray.
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                color = Color.parseColor(bgColor);
            } catch (IllegalArgumentException e) {
                color = Color.GRAY;
            }
        }
        view.setBackgroundColor(color);

        //这里处理的是宽度的问题
        int weight = 6;
        // Every class is checked, so with several matching classes the last parseable one wins;
        // with none the bar stays at weight 6.
        Set<String> classNames = pElement.classNames();
        if (classNames.size() > 0) {
            for(String str : classNames) {
                int startIndex = str.indexOf("col-");
                if (startIndex >= 0) {
                    try {
                        // Everything after "col-" must be a plain integer: "col-4" gives 4, while
                        // "col-md-4" throws, is ignored and keeps the earlier weight.
                        weight = Integer.parseInt(String.valueOf(str.substring(startIndex+("col-").length(), str.length())));
                    } catch (NumberFormatException e) {

                    }
                }
            }
        }

        // Width 0 lets the weight alone size the bar; its height is a fixed 1 pixel.
        view.setLayoutParams(new LayoutParams(0, 1, weight));
        addView(view);

        int padding = (int) Utils.dp2px(context, HR_PADDING_V);
        int padding_h = (int) Utils.dp2px(context, HR_PADDING_V);
        setPadding(padding, padding_h, padding, padding_h);
    }
}
