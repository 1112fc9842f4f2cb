/*
 * Keeps @mention tags in an EditText whole. The raw tag text stays in the Editable and each tag is
 * covered by an AtImageSpan drawing only its @name, so it looks like one token; the key listener
 * makes one backspace remove the whole tag, and static helpers build tags, insert them at the
 * cursor and strip them to plain @name text. Constructing a WbAtView installs it as the editor's
 * key listener, replacing any other, and onDestroy must be called to detach it.
 */
package utils.wbAtUtils;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;

import utils.ContentUtils;

/**
 * @mentions in an editor: the tags are drawn as "@name" and one backspace right after a tag
 * removes the whole tag.
 */
public class WbAtView implements View.OnKeyListener {

    private EditText mEditText;

    public WbAtView(Context context, EditText editText) {
        mEditText = editText;
        mEditText.setOnKeyListener(this);
    }

    public void onDestroy() {
        if (mEditText != null) {
            mEditText.setOnKeyListener(null);
            // With the reference dropped, any late key event makes onKey return false at once.
            mEditText = null;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of a delete is handled; the key-up of the same press and every other
        // key fall through to the editor.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || mEditText == null) {
            return false;
        }
        int start = mEditText.getSelectionStart();
        // A non-empty selection is left to the default delete, which removes just the selected
        // text.
        if (start != mEditText.getSelectionEnd()) {
            return false;
        }
        Editable text = mEditText.getEditableText();
        // Scans only the text before the cursor; each match overwrites tagStart, so the last tag
        // decides, and it counts only if it ends exactly at the cursor. With a 20-character tag at
        // 0 to 20, a cursor at 20 gives tagStart 0; a cursor at 21 leaves -1 and one character is
        // deleted normally.
        Matcher m = WbRegexUtils.AT_M_TAG_PATTERN.matcher(text.subSequence(0, start));
        int tagStart = -1;
        while (m.find()) {
            tagStart = m.end() == start ? m.start() : -1;
        }
        if (tagStart < 0) {
            return false;
        }
        // Returning true consumes the key so the editor does not delete another character as well.
        text.delete(tagStart, start);
        return true;
    }

    /**
     * The tag of a mention: {@code <m uid="123">@name</m>}.
     */
    public static String getMTagString(String name, long uid) {
        // The name must not contain '<', or the tag patterns' [^<] parts will not match it and it
        // will never be drawn or stripped.
        return "<m uid=\"" + uid + "\">@" + name + "</m>";
    }

    /**
     * The content with each mention tag replaced by its "@name".
     */
    public static String getOnlyAtContent(String content) {
        // Null or empty content is returned as it is.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = WbRegexUtils.AT_M_TAG_PATTERN.matcher(content);
        while (m.find()) {
            // Within one matched tag, the name pattern takes the text from '@' up to the closing
            // tag's '<', e.g. a tag for uid 7 with name Ann becomes @Ann; an empty name leaves
            // nothing in its place. quoteReplacement keeps '$' or a backslash in a name literal.
            Matcher name = WbRegexUtils.AT_USER_PATTERN.matcher(m.group());
            m.appendReplacement(sb, Matcher.quoteReplacement(name.find() ? name.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Inserts a mention tag at the editor's cursor and draws it.
     */
    public static void insertAtName(Context context, String tag, EditText editText) {
        // getSelectionStart is -1 when the editor has no selection, so it is clamped to 0 and the
        // tag goes at the start.
        int index = Math.max(0, editText.getSelectionStart());
        Editable text = editText.getEditableText();
        text.insert(index, tag);
        // Every tag in the text is redrawn, not just the new one, at the editor's current text
        // size in pixels.
        setSpanAtName(context, text, (int) editText.getTextSize());
        // The cursor moves past the inserted tag, capped at the text length.
        editText.setSelection(Math.min(text.length(), index + tag.length()));
    }

    /**
     * Draws every mention tag of the text as its "@name".
     */
    public static void setSpanAtName(Context context, Editable text, int textSize) {
        Matcher m = WbRegexUtils.AT_M_TAG_PATTERN.matcher(text);
        while (m.find()) {
            // Existing AtImageSpans over the tag are removed first so repeated calls never stack
            // spans.
            AtImageSpan[] old = text.getSpans(m.start(), m.end(), AtImageSpan.class);
            for (AtImageSpan span : old) {
                text.removeSpan(span);
            }
            // A new TextView per tag holds the @name at textSize pixels and a fixed primary text
            // colour, and is passed to ContentUtils.getImageSpanDrawble for the span's drawable.
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
            tv.setText(getOnlyAtContent(m.group()));
            // The span's source is the whole tag text, and EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge outside the span.
            text.setSpan(new AtImageSpan(ContentUtils.getImageSpanDrawble(context, tv), m.group(),
                    AtImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
