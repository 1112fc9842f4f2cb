/*
 * Recent conversation entry for group agent messages that opens in ChatFragment_System and, after
 * the base click handling, marks every message of its conversation read through ConversationUtils.
 */
package com.nd.module_im.im.bean;

import android.content.Context;

import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_System;

public class RecentConversation_GroupAgent  extends RecentConversation
{
    @Override
    protected Class<? extends ChatFragment> getChatClass()
    {
        return ChatFragment_System.class;
    }

    @Override
    public void onClick(Context context)
    {
        super.onClick(context);

        setAllMessageRead();
    }

    private void setAllMessageRead()
    {
        ConversationUtils.setAllMessageRead(conversationId);

    }
}
