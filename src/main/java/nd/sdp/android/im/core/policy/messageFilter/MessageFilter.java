/*
 * Keeps one IMessageFilter per MessageEntity in a map held by the enum singleton, and asks the
 * matching filter whether a message should add to the count. A filter must be registered before
 * filterMessage runs for it to have any effect.
 */
package nd.sdp.android.im.core.policy.messageFilter;

import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

/**
 * <pre>
 * 消息过滤，根据会话类型选择过滤器
 * </pre>
 *
 */
public enum MessageFilter {
    instance;

    //消息过滤器容器
    private ConcurrentHashMap<MessageEntity, IMessageFilter> mFilterMap = new ConcurrentHashMap<>();

    /**
     * 设置消息过滤器
     *
     * @param pEntity        消息类型
     * @param pMessageFilter 消息过滤器
     */
    public void  registerMessageFilter(MessageEntity pEntity, IMessageFilter pMessageFilter) {
        //防止消息过滤被覆盖
        if (!mFilterMap.containsKey(pEntity)) {
            // The first filter registered for an entity is kept; a later registration for the same
            // key is ignored rather than replacing it.
            mFilterMap.put(pEntity, pMessageFilter);
        }
    }

    /**
     * 根据内容过滤消息
     * @param pEntity            会话类型
     * @param pMessage           消息内容
     * @return                   消息计数+1：true, 不计数：false
     */
    public boolean filterMessage(MessageEntity pEntity, SDPMessage pMessage) {
        // Counting is the default: a null message or entity, any SystemMessage, or an entity with
        // no registered filter all return true without consulting a filter.
        boolean isNeedCount = true;
        if (pMessage != null && pEntity != null && (!(pMessage instanceof SystemMessage))) {
            IMessageFilter messageFilter = mFilterMap.get(pEntity);
            if (messageFilter != null) {
                isNeedCount = messageFilter.filterMessage(pMessage);
            }
        }
        return isNeedCount;
    }
}
