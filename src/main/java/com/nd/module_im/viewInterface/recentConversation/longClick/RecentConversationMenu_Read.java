/*
 * Mark-as-read entry of the long-press menu: it marks every message of the conversation read and
 * passes the conversation itself to the listener.
 */
package com.nd.module_im.viewInterface.recentConversation.longClick;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.bean.RecentConversation;

/**
 * 会话列表长点后出现的菜单
 * 1.markRead
 */
public class RecentConversationMenu_Read implements IRecentConversationLongClickMenu {

    @Override
    public String getLabel(Context pContext, RecentConversation pConversation) {
        return pContext.getString(R.string.chat_recent_conversation_read);
    }

    @Override
    public void onClick(final RecentConversation pConversation, IMenuClickListener pListener) {
        if (pConversation != null) {
            ConversationUtils.setAllMessageRead(pConversation.conversationId);
            if (pListener != null) {
                pListener.onClick(pConversation);
            }
        }
    }

    @Override
    public boolean isEnable(RecentConversation pConversation) {
        // Shown only when there are unread messages, so an unread count of 3 enables it and 0
        // hides it; a null conversation counts as enabled.
        return pConversation == null ? true : (pConversation.getUnreadCount() != 0);
    }

}
