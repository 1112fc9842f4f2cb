/*
 * Builds chat rows for service-account messages. Each call returns a new
 * ChatListItemView_PspArticle whatever the message is, and both the view type and the maximum view
 * type are the ARTICLE content value, so it yields a single view type.
 */
package com.nd.module_im.psp.IMRelevant;

import android.content.Context;

import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class MessageViewCreator_Psp implements IMessageViewCreator{

    @Override
    public IChatListItem getView(Context pContext, SDPMessage pMessage) {
        return new ChatListItemView_PspArticle(pContext);
    }

    @Override
    public int getMaxViewTypeValue() {
        return ContentType.ARTICLE.getValue();
    }

    @Override
    public int getViewType(SDPMessage pMessage) {
        return ContentType.ARTICLE.getValue();
    }
}
