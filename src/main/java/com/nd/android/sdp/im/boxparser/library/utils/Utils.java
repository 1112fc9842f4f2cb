/*
 * Static helpers for the box parser: dp-to-px conversion, parsing an element's inline style into a
 * map, resolving XML entities in attribute values, and estimating a col's pixel width. The private
 * constructor keeps the class from being instantiated.
 */
package com.nd.android.sdp.im.boxparser.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.nd.android.sdp.im.boxparser.library.Config;

import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.util.HashMap;

/**
 * Helpers of the box parser: sizes, an element's inline style, attribute values.
 */
public final class Utils {
    private Utils() {
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The element's style attribute as property -> value, e.g. "color: red; text-align:center"
     * gives {color=red, text-align=center}.
     */
    public static HashMap<String, String> getStyles(Element pElement) {
        HashMap<String, String> styles = new HashMap<>();
        String style = pElement.attr("style");
        // A missing or empty style attribute gives an empty map, never null.
        if (TextUtils.isEmpty(style)) {
            return styles;
        }
        // Empty pieces, such as the one after a trailing ";", and pieces with nothing before the
        // colon are skipped. Only the first colon splits, so "background:url(a:b)" keeps
        // "url(a:b)" as its value, and a repeated property keeps its last value.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                // Property names are lowercased; values keep their case.
                styles.put(declaration.substring(0, colon).trim().toLowerCase(),
                        declaration.substring(colon + 1).trim());
            }
        }
        return styles;
    }

    /** Resolves the XML entities (&amp;amp; ...) left in an attribute value. */
    public static String unescapeXml(String value) {
        // null and empty strings come back unchanged.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // The true flag makes jsoup resolve the entities with its attribute-value rules.
        return Parser.unescapeEntities(value, true);
    }

    /**
     * About the width in pixels of a col of the given weight: its share of the screen width
     * minus the row and col paddings.
     */
    public static int colNotExactlyWidth(Context context, int weight) {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        int row = screen - 2 * (int) dp2px(context, Config.ROW_PADDING_H);
        // Multiplying before dividing rounds down only once: 1000 * 1 / 3 gives 333, where 1 / 3 *
        // 1000 in ints gives 0. Each padding is truncated to whole pixels before it is doubled.
        int width = row * weight / Config.WEIGHT_SUM - 2 * (int) dp2px(context, Config.COL_H_PADDING);
        // Clamped so that paddings larger than the col's share never give a negative width.
        return Math.max(width, 0);
    }
}
