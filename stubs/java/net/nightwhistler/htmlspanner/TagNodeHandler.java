/* Replacement written from its callers (stubs/java): HTML to spanned text: turns one tag into spans (after its children's text is in the builder). */
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class TagNodeHandler {
    private HtmlSpanner spanner;

    public void setSpanner(HtmlSpanner spanner) {
        this.spanner = spanner;
    }

    public HtmlSpanner getSpanner() {
        return spanner;
    }

    /** Called before the children's text is added. */
    public void beforeChildrenProcessed(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
    }

    /** True when this handler writes the tag's text itself (its children are then skipped). */
    public boolean rendersContent() {
        return false;
    }

    /** start..end: the tag's text in the builder. */
    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);
}
