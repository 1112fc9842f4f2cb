/*
 * One callback; the chosen emotion arrives as an encoded string.
 */
package com.nd.android.sdp.im.common.emotion.library;

/**
 * Told when a picture emotion (one sent on its own, not typed into the text) is chosen.
 */
public interface IEmotionEvent {
    void onEmotionSend(String emotionEncoded);
}
