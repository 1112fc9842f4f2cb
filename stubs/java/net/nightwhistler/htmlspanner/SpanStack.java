/* Replacement written from its callers (stubs/java): HTML to spanned text, the spans a conversion collects;
 * they are set on the text when it is done. */
package net.nightwhistler.htmlspanner;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SpanStack {
    private final List<Object[]> spans = new ArrayList<Object[]>();

    public void pushSpan(Object span, int start, int end) {
        if (end > start) {
            spans.add(new Object[]{span, start, end});
        }
    }

    void applySpans(SpannableStringBuilder builder) {
        for (Object[] s : spans) {
            int start = Math.min((Integer) s[1], builder.length());
            int end = Math.min((Integer) s[2], builder.length());
            if (end > start) {
                builder.setSpan(s[0], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
