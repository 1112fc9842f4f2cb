/* Replacement written from its callers (stubs/java): HTML to spanned text: sets the spans of a tag's style on its text. */
package net.nightwhistler.htmlspanner.handlers;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;

public class StyledTextHandler extends TagNodeHandler {
    private final Style style;

    public StyledTextHandler() {
        this(new Style());
    }

    public StyledTextHandler(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        handleTagNode(node, builder, start, end, getStyle(), spanStack);
    }

    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, Style useStyle,
                              SpanStack spanStack) {
        // Only colour, background, bold, italic, underline and size become spans here, unlike the
        // library's StyledTextHandler, which also acts on display: block with line breaks and on
        // alignment and margins.
        if (useStyle.getColor() != null) {
            spanStack.pushSpan(new ForegroundColorSpan(useStyle.getColor()), start, end);
        }
        if (useStyle.getBackgroundColor() != null) {
            spanStack.pushSpan(new BackgroundColorSpan(useStyle.getBackgroundColor()), start, end);
        }
        if (useStyle.isBold() || useStyle.isItalic()) {
            int face = useStyle.isBold() && useStyle.isItalic() ? Typeface.BOLD_ITALIC
                    : useStyle.isBold() ? Typeface.BOLD : Typeface.ITALIC;
            spanStack.pushSpan(new StyleSpan(face), start, end);
        }
        if (useStyle.isUnderline()) {
            spanStack.pushSpan(new UnderlineSpan(), start, end);
        }
        if (useStyle.getFontSize() > 0) {
            spanStack.pushSpan(useStyle.isFontSizeEm() ? new RelativeSizeSpan(useStyle.getFontSize())
                    : new AbsoluteSizeSpan(Math.round(useStyle.getFontSize()), true), start, end);
        }
    }
}
