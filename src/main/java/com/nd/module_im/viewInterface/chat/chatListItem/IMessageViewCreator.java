/*
 * Builds a chat row for a message, and reports that message's view type and the largest view-type
 * value.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

import android.content.Context;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

public interface IMessageViewCreator {
    IChatListItem getView(Context context, SDPMessage message);
    int getViewType(SDPMessage data);
    int getMaxViewTypeValue();
}
