package com.nd.module_im.viewInterface.recentConversation.longClick;

import android.content.Context;

import com.nd.module_im.im.bean.RecentConversation;

/**
 * 会话列表长点后出现的菜单
 */
public interface IRecentConversationLongClickMenu {
    /**
     * 菜单的名字
     */
    String getLabel(Context pContext, RecentConversation pConversation);

    /**
     * 点击后的动作
     */
    void onClick(RecentConversation pConversation, IMenuClickListener pListener);

    /**
     * 是否可用
     */
    boolean isEnable(RecentConversation pConversation);
}
