/*
 * A recent conversation that opens in the official-account chat fragment.
 */
package com.nd.module_im.psp.IMRelevant;

import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.psp.ui.activity.ChatFragment_Psp;

/**
 * An official account's conversation item; contactId holds the account's uri.
 */
public class RecentConversation_Psp extends RecentConversation
{
    @Override
    protected Class<? extends ChatFragment> getChatClass()
    {
        // This conversation's chat screen uses ChatFragment_Psp.
        return ChatFragment_Psp.class;
    }

}
