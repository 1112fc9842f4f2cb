/*
 * Long-click entry that forwards a message by opening the contact picker for a result under the
 * chat screen's forward request code. The picker gets the message's content type, its string form
 * and a file flag. isEnable records the message and hides the item for system messages, group file
 * messages, box messages, and received audio or file messages whose local file is missing.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.ContactActivity_Transmit;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.im.fragment.ChatFragment;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.BoxMessage;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class MenuItemForward implements IChatListLongClickMenu {
    private SDPMessage mMessage;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_forward);
    }

    @Override
    public void onClick(Context context) {
        // Only an Activity can start another activity for a result; with any other context the
        // click does nothing.
        if (context instanceof Activity) {
            boolean isFileMessage = mMessage instanceof FileMessage;
            // Only file messages are marked as forwarded; every other type has the flag set to
            // false.
            mMessage.setIsForwardMsg(isFileMessage);
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity,ContactActivity_Transmit.class);
            Bundle bundle= new Bundle();
            bundle.putString("repost_type", mMessage.getContentType());
            // The picker receives the whole message only as its toString form under repost_data.
            bundle.putString("repost_data", mMessage.toString());
            bundle.putBoolean("repost_file", isFileMessage);
            intent.putExtras(bundle);
            // The picker reports back to the activity under REQUEST_CODE_MESSAGE_FORWARD.
            activity.startActivityForResult(intent,ChatFragment.REQUEST_CODE_MESSAGE_FORWARD);
        }
    }

    @Override
    public boolean isEnable(SDPMessage message) {
        mMessage = message;
        boolean result = true;
        String contentType = message.getContentType();
        ContentType type = ContentType.getTypeByString(contentType);
        if (type == ContentType.SYSTEM || type == ContentType.SYSTEM_P2P) {
            result = false;
        } else if (mMessage instanceof FileMessage && MessageUtils.isGroupMessage(message)) {
            result = false;
        } else
        if (mMessage instanceof BoxMessage) {
            result = false;
        } else {
            // Only received messages need their local file. A sent audio or file message skips
            // this check, while a received voice clip whose file does not exist locally returns
            // false.
            if (mMessage.getStatus().equals(MessageStatus.RECEIVED)) {
                if (mMessage instanceof AudioMessage && !((AudioMessage) mMessage).getAudioFile().isFileExists()) {
                    return false;
                } else if (mMessage instanceof FileMessage && !((FileMessage) mMessage).getFile().isFileExists()) {
                    return false;
                }
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality by class lets addMenuItem skip a second forward entry.
        if (o != null && o instanceof MenuItemForward) {
            return true;
        }
        return super.equals(o);
    }
}
