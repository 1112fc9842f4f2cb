/* Replacement written from its callers (stubs/java): HTML to spanned text: adds a tag's style="" attribute to the
 * style and hands it to the wrapped handler. */
package net.nightwhistler.htmlspanner.handlers.attributes;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.css.CSSCompiler;
import net.nightwhistler.htmlspanner.handlers.StyledTextHandler;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;

public class StyleAttributeHandler extends StyledTextHandler {
    private final StyledTextHandler wrappedHandler;

    public StyleAttributeHandler(StyledTextHandler wrapHandler) {
        super(wrapHandler.getStyle());
        wrappedHandler = wrapHandler;
    }

    @Override
    public void setSpanner(HtmlSpanner spanner) {
        super.setSpanner(spanner);
        wrappedHandler.setSpanner(spanner);
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, Style useStyle,
                              SpanStack spanStack) {
        Style style = useStyle;
        String styleAttr = node.getAttributeByName("style");
        if (styleAttr != null) {
            for (String declaration : styleAttr.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    style = CSSCompiler.applyDeclaration(style, declaration.substring(0, colon), declaration.substring(colon + 1));
                }
            }
        }
        wrappedHandler.handleTagNode(node, builder, start, end, style, spanStack);
    }
}
