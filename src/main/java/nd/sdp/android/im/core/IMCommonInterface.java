/*
 * Static entry points that pass contact changes into the IM core: syncing conversations of one
 * message entity, and clearing do-not-disturb for a conversation.
 */
package nd.sdp.android.im.core;

import java.util.List;

import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimple;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

/**
 * 联系人模块调用IM核心的入口
 */
public final class IMCommonInterface {

    private IMCommonInterface() {
    }

    /**
     * 按联系人列表同步某类会话
     */
    public static void syncConversation(List<String> conversationIds, MessageEntity entity) {
        ConversationManager.instance.syncConversation(conversationIds, entity);
    }

    /**
     * 取消会话的免打扰
     */
    public static void resetNoDisturb(String conversationId) {
        NoDisturbSimple simple = new NoDisturbSimple();
        simple.convid = conversationId;
        // Zero here cancels do-not-disturb; the current time is handed over with the record to
        // saveOrDelete.
        simple.no_disturb = 0;
        NoDisturbManager.INSTANCE.saveOrDelete(simple, System.currentTimeMillis());
    }
}
