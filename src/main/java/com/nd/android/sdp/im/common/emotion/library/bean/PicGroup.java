/*
 * Group whose emotions are sent alone; emotions created for it are not emoji, since Emotion.create
 * checks for EmojiGroup.
 */
package com.nd.android.sdp.im.common.emotion.library.bean;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

/**
 * Big pictures (animated), each sent as a message of its own.
 */
public class PicGroup extends Group {
    public PicGroup(IFileStragedy pFileStragedy) {
        super(pFileStragedy);
    }

    @Override
    public boolean isSendAlone() {
        return true;
    }
}
