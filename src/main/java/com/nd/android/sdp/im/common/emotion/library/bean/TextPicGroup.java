/*
 * An emotion group that reports itself as not sent alone, so the panel types its emotions into the
 * text instead.
 */
package com.nd.android.sdp.im.common.emotion.library.bean;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

/**
 * Small pictures typed into the text.
 */
public class TextPicGroup extends Group {
    public TextPicGroup(IFileStragedy pFileStragedy) {
        super(pFileStragedy);
    }

    @Override
    public boolean isSendAlone() {
        return false;
    }
}
