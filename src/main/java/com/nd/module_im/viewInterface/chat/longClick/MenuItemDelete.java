/*
 * Long-click entry, enabled for every message, that deletes the message recorded by isEnable from
 * its conversation. If the deleted message is an audio clip that is currently playing, playback is
 * stopped. Any exception along the way, including a missing conversation, is caught and logged
 * rather than propagated.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.content.Context;
import android.util.Log;

import com.nd.android.common.widget.recorder.library.player.AudioRecordPlayer;
import com.nd.module_im.R;
import com.nd.module_im.common.helper.MultiAudioPlayerHelper;

import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class MenuItemDelete implements IChatListLongClickMenu {
    /**
     * Set by isEnable; onClick dereferences it, so a null here ends in the logged catch path.
     */
    private SDPMessage mMessage;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_delete);
    }

    @Override
    public void onClick(final Context mContext) {
        try {
            Conversation conversation = ConversationManager.instance.getConversation(mMessage.getConversationId());
            // Deletion runs first, so a failure in the audio check below does not stop the message
            // from being deleted.
            conversation.deleteMessage(mMessage);

            // stop playback if the deleted audio message is currently playing
            if (mMessage instanceof AudioMessage) {
                String path = ((AudioMessage) mMessage).getAudioFile().getPath();
                if (MultiAudioPlayerHelper.isPlaying(path)) {
                    AudioRecordPlayer.stop();
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the caller gets no signal that deletion failed.
            Log.e("MenuItemDelete", " delete error " + e.toString());
        }

    }

    @Override
    public boolean isEnable(SDPMessage message) {
        mMessage = message;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Equality by class lets addMenuItem skip a second delete entry.
        if (o != null && o instanceof MenuItemDelete) {
            return true;
        }
        return super.equals(o);
    }
}
