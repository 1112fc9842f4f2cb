/*
 * A leaf element styled as a button: content is centred, the inline background-color becomes a
 * RoundDrawable background, and disabled="disabled" switches the view off. Any failure while
 * reading styles is printed and skipped, so the element is still built with its padding.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import com.nd.android.sdp.im.boxparser.library.drawable.RoundDrawable;
import com.nd.android.sdp.im.boxparser.library.utils.Utils;

import net.nightwhistler.htmlspanner.css.CSSCompiler;

import org.jsoup.nodes.Element;

/**
 * {@link ElementFactory#createLeafElement(Context, org.jsoup.select.Elements, int)}
 * 
 */
public class ButtonElement extends InfoElement {
    public static final String ATTR_DISABLED = "disabled";

    public ButtonElement(Context pContext, Element pLeafElement) {
        super(pContext);
        setGravity(Gravity.CENTER);
        try {
            // Reads the colour from the element's style attribute; no background is set when that
            // colour is missing or empty.
            String backgroundColor = Utils.getStyles(pLeafElement).get(
                    "background-color");
            if (!TextUtils.isEmpty(backgroundColor)) {
                RoundDrawable drawable = new RoundDrawable(
                        CSSCompiler.parseCSSColor(backgroundColor));
                // setBackground exists only from API 16; older devices use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.setBackground(drawable);
                } else {
                    this.setBackgroundDrawable(drawable);
                }
            }

            // Only the exact value "disabled" disables the view; an empty attribute or any other
            // value leaves it enabled.
            if (pLeafElement.hasAttr(ATTR_DISABLED)
                    && pLeafElement.attr(ATTR_DISABLED).equals(ATTR_DISABLED)) {
                setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The vertical padding is given in raw pixels, not dp.
        setPadding(0, 10, 0, 10);
    }

}
