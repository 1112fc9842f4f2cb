/*
 * Pin/unpin entry of the long-press menu, always enabled; it toggles the SDK conversation's top
 * time between zero and the current time, then passes this item to the listener.
 */
package com.nd.module_im.viewInterface.recentConversation.longClick;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.bean.RecentConversation;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 会话列表长点后出现的菜单:置顶/取消置顶
 */
public class RecentConversationMenu_Up implements IRecentConversationLongClickMenu {
    @Override
    public String getLabel(Context context, RecentConversation pConversation) {
        String result;
        if (pConversation == null) {
            result = context.getString(R.string.chat_recent_conversation_up);
        } else {
            // The label follows the list item's up time: a positive value means pinned, so the
            // cancel-pin text is shown; zero or less shows the pin text.
            result = pConversation.getUpTime() > 0 ? context.getString(R.string.chat_recent_conversation_up_cancel)
                    : context.getString(R.string.chat_recent_conversation_up);
        }
        return result;
    }

    @Override
    public boolean isEnable(RecentConversation pConversation) {
        return true;
    }

    @Override
    public void onClick(RecentConversation recentConversation, IMenuClickListener listener) {
        if (recentConversation != null) {
            Conversation conversation = _IMManager.instance.getConversation(recentConversation.conversationId);
            if (conversation != null) {
                // The toggle reads the SDK conversation's own top time, not the list item's up
                // time; a positive value counts as pinned and is reset to 0, otherwise the current
                // millisecond clock is stored.
                if (conversation.getTopTime() > 0) {
                    // 取消置顶
                    conversation.setTopTime(0);
                } else {
                    // 置顶
                    conversation.setTopTime(System.currentTimeMillis());
                }

                if (listener != null) {
                    listener.onClick(this);
                }
            }
        }
    }
}
