/*
 * Each call to createConversation returns an entry; the interface sets no rules on caching or
 * null.
 */
package com.nd.module_im.viewInterface.recentConversation.conversation;

import com.nd.module_im.im.bean.RecentConversation;

/**
 * Makes the conversations-list entry of one kind of conversation.
 */
public interface IRecentConversationCreator {
    RecentConversation createConversation();
}
