/*
 * An image span that also keeps the emotion it draws, so code holding the text can get the emotion
 * back from the span.
 */
package com.nd.android.sdp.im.common.emotion.library.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.nd.android.sdp.im.common.emotion.library.bean.Emotion;

/**
 * Draws an emotion's picture over its encoded text.
 */
public class EmotionSpan extends ImageSpan {
    private final Emotion mEmotion;

    public EmotionSpan(Drawable pDrawable, Emotion pEmotion) {
        // ALIGN_BOTTOM lines the picture up with the bottom of the line.
        super(pDrawable, ImageSpan.ALIGN_BOTTOM);
        mEmotion = pEmotion;
    }

    public Emotion getEmotion() {
        return mEmotion;
    }
}
