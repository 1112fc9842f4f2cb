/*
 * Turns encoded emotions in a text into pictures or into readable words, looking each one up
 * through the shared EmotionManager by its group and id. parse lays an EmotionSpan over each known
 * code and leaves unknown codes as plain text. toText rewrites every code as its bracketed word in
 * the context's language. Building an instance hands it to the manager as its parser.
 */
package com.nd.android.sdp.im.common.emotion.library.parser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.sdp.im.common.emotion.library.R;
import com.nd.android.sdp.im.common.emotion.library.bean.Emotion;
import com.nd.android.sdp.im.common.emotion.library.span.EmotionSpan;
import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the encoded emotions ([group:id]) in a text: puts their pictures over them, or writes
 * them as their text in the user's language. Made, it becomes the manager's parser.
 */
public class DefaultEmotionParser {
    /**
     * Group 1 is the group id and group 2 the emotion id; both take word characters only, so
     * "[a:b]" matches but "[a b:c]" does not.
     */
    private static final Pattern ENCODED = Pattern.compile("\\[(\\w+):(\\w+)\\]");

    private final IFileStragedy mFileStragedy;

    public DefaultEmotionParser(IFileStragedy pFileStragedy) {
        mFileStragedy = pFileStragedy;
        // The file strategy is already assigned when the instance is handed over, so the manager
        // never sees it unset.
        EmotionManager.getInstance().setEmotionParser(this);
    }

    public IFileStragedy getFileStragedy() {
        return mFileStragedy;
    }

    public SpannableString parse(Context context, CharSequence text, int width, int height) {
        // The result always wraps the whole input; with no context or with empty text it comes
        // back without spans.
        SpannableString result = new SpannableString(text);
        if (context == null || TextUtils.isEmpty(text)) {
            return result;
        }
        Matcher matcher = ENCODED.matcher(text);
        while (matcher.find()) {
            Emotion emotion = EmotionManager.getInstance().getEmotion(matcher.group(1), matcher.group(2));
            // Codes whose group or id the manager does not know stay as plain text.
            if (emotion != null) {
                // The span is set on the copy, whose positions match the input's, and covers the
                // whole bracketed code, e.g. "hi [a:b]" gets a span over 3..8.
                result.setSpan(new EmotionSpan(EmotionManager.getInstance().getDrawable(context, emotion, width, height), emotion),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    public String toText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The locale comes from the context's configuration, not from Locale.getDefault as in the
        // panel.
        Locale locale = context.getResources().getConfiguration().locale;
        Matcher matcher = ENCODED.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Emotion emotion = EmotionManager.getInstance().getEmotion(matcher.group(1), matcher.group(2));
            String word = emotion == null ? null : emotion.getText(locale);
            // An emotion with no word for this locale falls back to the same text as an unknown
            // code.
            if (word == null) {
                word = context.getString(R.string.emotion_unknown);
            }
            // quoteReplacement keeps a $ or \ in the word from being read as a group reference;
            // each code becomes "[" + word + "]".
            matcher.appendReplacement(sb, Matcher.quoteReplacement("[" + word + "]"));
        }
        // Copies the text after the last code, or the whole text when nothing matched.
        matcher.appendTail(sb);
        return sb.toString();
    }
}
