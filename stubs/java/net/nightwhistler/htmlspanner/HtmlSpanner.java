/* Replacement written from its callers (stubs/java): HTML to spanned text. HtmlCleaner parses the
 * HTML; each tag's handler (a registered one, else the built-in one of br, p, div, h1-h6, b, strong,
 * i, em, u, a, font, span) turns it into spans; whitespace collapses as a browser shows it. */
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.css.CSSCompiler;
import net.nightwhistler.htmlspanner.handlers.StyledTextHandler;
import net.nightwhistler.htmlspanner.handlers.attributes.StyleAttributeHandler;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.Utils;

import java.util.HashMap;
import java.util.Map;

public class HtmlSpanner {
    private final Map<String, TagNodeHandler> handlers = new HashMap<String, TagNodeHandler>();
    private final HtmlCleaner htmlCleaner;

    public HtmlSpanner() {
        CleanerProperties props = new CleanerProperties();
        props.setOmitComments(true);
        props.setTranslateSpecialEntities(true);
        props.setRecognizeUnicodeChars(true);
        props.setAdvancedXmlEscape(true);
        htmlCleaner = new HtmlCleaner(props);
        registerBuiltInHandlers();
    }

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handlers.put(tagName, handler);
        handler.setSpanner(this);
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        handleContent(builder, htmlCleaner.clean(html), stack);
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        builder.delete(end, builder.length());
        stack.applySpans(builder);
        return builder;
    }

    private void handleContent(SpannableStringBuilder builder, Object node, SpanStack stack) {
        if (node instanceof ContentNode) {
            String text = Utils.deserializeEntities(
                    ((ContentNode) node).getContent().replaceAll("[ \\t\\r\\n\\f]+", " "), true);
            boolean atLineStart = builder.length() == 0 || Character.isWhitespace(builder.charAt(builder.length() - 1));
            if (atLineStart && text.startsWith(" ")) {
                text = text.substring(1);
            }
            builder.append(text);
        } else if (node instanceof TagNode) {
            TagNode tag = (TagNode) node;
            TagNodeHandler handler = handlers.get(tag.getName());
            int start = builder.length();
            if (handler != null) {
                handler.beforeChildrenProcessed(tag, builder, stack);
            }
            if (handler == null || !handler.rendersContent()) {
                for (Object child : tag.getAllChildren()) {
                    handleContent(builder, child, stack);
                }
            }
            if (handler != null) {
                handler.handleTagNode(tag, builder, start, builder.length(), stack);
            }
        }
    }

    private static void newLine(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }
    }

    /** A block tag: on lines of its own; headings also bold and larger. */
    private static class BlockHandler extends TagNodeHandler {
        private final float size;

        BlockHandler(float size) {
            this.size = size;
        }

        @Override
        public void beforeChildrenProcessed(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
            newLine(builder);
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            if (size != 1f) {
                spanStack.pushSpan(new RelativeSizeSpan(size), start, end);
                spanStack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
            }
            newLine(builder);
        }
    }

    private static class SpanHandler extends TagNodeHandler {
        private final int kind;

        SpanHandler(int kind) {
            this.kind = kind;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            switch (kind) {
                case 0:
                    spanStack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
                    break;
                case 1:
                    spanStack.pushSpan(new StyleSpan(Typeface.ITALIC), start, end);
                    break;
                case 2:
                    spanStack.pushSpan(new UnderlineSpan(), start, end);
                    break;
                case 3:
                    String href = node.getAttributeByName("href");
                    if (href != null) {
                        spanStack.pushSpan(new URLSpan(href), start, end);
                    }
                    break;
                default:
                    // Only the color attribute is read here, unlike the library's font handler,
                    // which also applies the face attribute as a font family.
                    Integer color = CSSCompiler.parseCSSColor(node.getAttributeByName("color"));
                    if (color != null) {
                        spanStack.pushSpan(new ForegroundColorSpan(color), start, end);
                    }
                    break;
            }
        }
    }

    /**
     * Unlike the HtmlSpanner library, which also registers handlers for lists, images, pre,
     * blockquote, sub and sup among others, this stub registers none for them, so the text inside
     * such tags is added with no spans and no line breaks of their own.
     */
    private void registerBuiltInHandlers() {
        registerHandler("br", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                builder.append('\n');
            }
        });
        TagNodeHandler skip = new TagNodeHandler() {
            @Override
            public boolean rendersContent() {
                return true;
            }

            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            }
        };
        registerHandler("head", skip);
        registerHandler("script", skip);
        registerHandler("style", skip);
        registerHandler("p", new BlockHandler(1f));
        registerHandler("div", new BlockHandler(1f));
        float[] sizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.05f};
        for (int i = 0; i < sizes.length; i++) {
            registerHandler("h" + (i + 1), new BlockHandler(sizes[i]));
        }
        registerHandler("b", new SpanHandler(0));
        registerHandler("strong", new SpanHandler(0));
        registerHandler("i", new SpanHandler(1));
        registerHandler("em", new SpanHandler(1));
        registerHandler("u", new SpanHandler(2));
        registerHandler("a", new SpanHandler(3));
        registerHandler("font", new SpanHandler(4));
        registerHandler("span", new StyleAttributeHandler(new StyledTextHandler()));
    }
}
