/*
 * An EditText that the emotion panel types into. insertEmotion puts an emotion's code at the
 * selection and draws its picture over it. deleteBackward sends a real delete key press. Every
 * selection change is passed to CopyCompbat.
 */
package com.nd.android.sdp.im.common.emotion.library.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.sdp.im.common.emotion.library.bean.Emotion;
import com.nd.android.sdp.im.common.emotion.library.span.EmotionSpan;
import com.nd.android.sdp.im.common.emotion.library.utils.CopyCompbat;

/**
 * A text field that shows the emotions typed into it as pictures and moves the cursor and the
 * selection over an emotion as over one character.
 */
public class EmotionEditText extends EditText {

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Types the emotion in at the cursor, replacing the selection. */
    public void insertEmotion(Emotion emotion) {
        // The code goes into the text as characters, so copying or sending the text carries the
        // code; the picture is only a span over it.
        String encoded = emotion.encode();
        SpannableString text = new SpannableString(encoded);
        // Emoji get no span, so their encoded text shows as it is.
        if (!emotion.isEmoji()) {
            // The picture is a square the size of the font in pixels, e.g. a text size of 42px
            // gives a 42x42 picture.
            int size = (int) getTextSize();
            text.setSpan(new EmotionSpan(EmotionManager.getInstance().getDrawable(getContext(), emotion, size, size), emotion),
                    0, encoded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Editable editable = getEditableText();
        // getSelectionStart answers -1 when there is no cursor, hence the clamp to 0. start can
        // lie after end for a selection made backward, hence min and max.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** As the delete key: removes the character, or the emotion, before the cursor. */
    public void deleteBackward() {
        // A full down and up pair goes through the normal key handling, so the field deletes as it
        // would for the hardware key, an emotion's span included.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The helper is called only once the field has an editable text.
        if (getEditableText() != null) {
            CopyCompbat.onSelectionChangeCombat(this, selStart, selEnd);
        }
    }
}
