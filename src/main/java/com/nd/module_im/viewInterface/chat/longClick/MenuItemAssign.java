/*
 * Long-click entry that offers attaching an assignment to a one-to-one text message. On click it
 * passes the chatter's URI, the cached display name and the raw message to
 * IMComponent.notifyPlaceErpOrder. isEnable must run first, because it stores the message that
 * onClick reads; onClick then clears it.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.content.Context;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.singleton.ConversationUtils;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

public class MenuItemAssign implements IChatListLongClickMenu {
    /**
     * Set by isEnable and cleared by onClick; null means there is nothing to act on.
     */
    private SDPMessage mMessage;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_attach_assignment);
    }

    @Override
    public void onClick(Context context) {
        if (mMessage != null) {
            Conversation conversation = _IMManager.instance.getConversation(mMessage.getConversationId());
            if (conversation != null) {
                String uname = NameCache.instance.getName(context, conversation.getChatterURI());
                IMComponent.notifyPlaceErpOrder(context, conversation.getChatterURI(), uname, mMessage.getRawMessage());
            }
        }
        // Cleared even when the conversation lookup fails, so a second click without a new
        // isEnable call does nothing.
        mMessage = null;
    }

    @Override
    public boolean isEnable(SDPMessage message) {
        boolean result = false;
        // Stored before any check, so a rejected message still replaces the previous one.
        mMessage = message;
        if (message instanceof TextMessage) {
            Conversation conversation = _IMManager.instance.getConversation(message.getConversationId());
            if (conversation != null) {
                result = false;
                boolean isGroup = ConversationUtils.isGroupConversation(conversation);
                MessageEntity entity = MessageEntity.getType(conversation.getChatterURI(), isGroup);
                // Only a conversation whose chatter URI resolves to a person enables the item;
                // group chats and other entity types leave it hidden.
                if (entity == MessageEntity.PERSON) {
                    mMessage = message;
                    result = true;
                }
            }
        }
        return result;
    }
}
