/*
 * Recent conversation entry for friend agent messages. It opens in ChatFragment_System, marks
 * every message of the conversation read when clicked, and shows a fixed click-for-details prompt
 * in place of the last message text.
 */
package com.nd.module_im.im.bean;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_System;

public class RecentConversation_FriendAgent extends RecentConversation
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

        // Runs after the base click handling.
        setAllMessageRead();
    }

    private void setAllMessageRead()
    {
        ConversationUtils.setAllMessageRead(conversationId);
    }

    @Override
    public CharSequence getLastMsg(Context pContext, int pSize)
    {
        return pContext.getString(R.string.chat_click_for_details);
    }
}
