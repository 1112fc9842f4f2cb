/*
 * Delete entry of the long-press menu, enabled for every conversation; it removes the conversation
 * through the IM SDK manager.
 */
package com.nd.module_im.viewInterface.recentConversation.longClick;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.bean.RecentConversation;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 会话列表长点后出现的菜单:删除
 */
public class RecentConversationMenu_Del implements IRecentConversationLongClickMenu {

    @Override
    public String getLabel(Context pContext, RecentConversation pConversation) {
        return pContext.getString(R.string.chat_recent_conversation_delete);
    }

    @Override
    public void onClick(final RecentConversation pConversation, IMenuClickListener pListener) {
        if (pConversation != null) {
            Conversation conversation = _IMManager.instance.getConversation(pConversation.conversationId);
            // Removal and the listener call happen only when the SDK still knows this id;
            // otherwise the tap does nothing. The listener receives this menu item, not the
            // conversation.
            if (conversation != null) {
                _IMManager.instance.removeConversation(pConversation.conversationId);
                if (pListener != null) {
                    pListener.onClick(this);
                }
            }
        }
    }

    @Override
    public boolean isEnable(RecentConversation pConversation) {
        return true;
    }

}
