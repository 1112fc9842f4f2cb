/*
 * Group whose emotions are typed into the text; Emotion.create marks emotions created for this
 * class or its subclasses as emoji.
 */
package com.nd.android.sdp.im.common.emotion.library.bean;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

/**
 * Emoji: typed into the text as their Unicode character.
 */
public class EmojiGroup extends Group {
    public EmojiGroup(IFileStragedy pFileStragedy) {
        super(pFileStragedy);
    }

    @Override
    public boolean isSendAlone() {
        return false;
    }
}
