/*
 * Singleton that parks messages whose conversation is not yet known, in three concurrent maps of
 * per-key lists: a general pool keyed by conversation id or sender, and group and psp pools keyed
 * by conversation id. Each parked list is later handled one of two ways, and the key is removed
 * from the map afterwards. It is either replayed through IMCoreManager.onMessageReceived, with its
 * final message marked last, or each message is acknowledged and added to the inbox through
 * IMCoreChat.ackAndAddToInbox. Adding and draining both lock the individual list, and addToMap
 * retries if the list it locked has already been removed from the map.
 */
package nd.sdp.android.im.core.im.messagePool;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreChat;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 未知会话消息池
 */
public enum UnknownMessagePool {

    instance;

    private static final String TAG = "_UnknownMessagePool";

    /**
     * addMessage and addMessageByUri share this pool under different keys, so processMessage or
     * abandonMessage must be given whichever string the message was stored under.
     */
    ConcurrentHashMap<String, List<SDPMessage>> mUnknownMessages = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, List<SDPMessage>> mUnknownCompleteGroupMessages = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, List<SDPMessage>> mUnknownCompletePspMessages = new ConcurrentHashMap<>();

    /**
     * 添加到Unknown池中
     * 
     * @param pMessage 消息
     */
    public void addMessage(SDPMessage pMessage) {
        if (pMessage != null) {
            String key = pMessage.getConversationId();
            addToMap(pMessage, key, mUnknownMessages);
        }
    }

    /**
     * 通过URI添加到Unknown池中
     *
     * @param pMessage 消息
     */
    public void addMessageByUri(SDPMessage pMessage) {
        if (pMessage != null) {
            // Keyed by sender rather than conversation id, so this entry is only drained by a call
            // that passes the sender string.
            String key = pMessage.getSender();
            addToMap(pMessage, key, mUnknownMessages);
        }
    }

    /**
     * 添加Group消息到缓存池中
     * @param pMessage 待ACK和添加的消息
     */
    public void addCompleteGroupMessage(SDPMessage pMessage) {
        if (pMessage != null) {
            String key = pMessage.getConversationId();
            addToMap(pMessage, key, mUnknownCompleteGroupMessages);
        }

    }
    /**
     * 添加Psp消息到缓存池中
     * @param pMessage 待ACK和添加的消息
     */
    public void addCompletePspMessage(SDPMessage pMessage) {
        if (pMessage != null) {
            String key = pMessage.getConversationId();
            addToMap(pMessage, key, mUnknownCompletePspMessages);
        }

    }


    /**
     * 把存在于未知会话消息池中的会话消息重新添加到Inbox中，即正常处理。
     * 
     * @param pConversationId 会话Id
     */
    public void processMessage(String pConversationId) {
        // A null or empty id is ignored here, while the public abandonMessage passes its id
        // straight to ConcurrentHashMap.get, which throws NullPointerException on null.
        if (!TextUtils.isEmpty(pConversationId)) {
            removeFromUnknownMessages(pConversationId, mUnknownMessages);
        }
    }

    /**
     * 删除未知会话消息池中对应会话的消息，即默认回执。
     * 
     * @param pConversationId 会话Id
     */
    public void abandonMessage(String pConversationId) {
        abandonMessage(pConversationId, mUnknownMessages);
    }

    public void processCompleteGroupMessage(List<String> pConversationIds) {
        processCompleteMessages(pConversationIds, mUnknownCompleteGroupMessages);
    }

    public void processCompletePspMessage(List<String> pConversationIds) {
        processCompleteMessages(pConversationIds, mUnknownCompletePspMessages);
    }

    /**
     * 把存在于未知会话消息池中的会话消息添加到Inbox中；其他的【不在】pConversationIds集合中的根据inboxid回执
     * 
     * @param pConversationIds 需要正常处理的会话Id集合
     * @param pMap 集合对象
     */
    private void processCompleteMessages(List<String> pConversationIds, ConcurrentHashMap<String, List<SDPMessage>> pMap) {
        // An empty pool returns before logging. A null id list is treated as empty, so every entry
        // falls into the acknowledge-and-drop branch.
        if (pMap.isEmpty()) {
            return;
        }
        if (null == pConversationIds) {
            pConversationIds = new ArrayList<>();
        }
        LogUtils.d(IMSDKConst.LOG_TAG + TAG, "start processCompleteMessages");

        // ConcurrentHashMap iterators are weakly consistent, so the helpers may remove entries
        // during this loop without ConcurrentModificationException; keys added meanwhile may or
        // may not be visited.
        Iterator<Map.Entry<String, List<SDPMessage>>> iterator = pMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, List<SDPMessage>> entry = iterator.next();

            String key = entry.getKey();

            // 集合中存在，按照正常逻辑处理
            if (pConversationIds.contains(key)) {
                // List.contains is a linear scan. Example: ids ["a"] with map keys a and b replays
                // a's messages and acknowledges b's.
                removeFromUnknownMessages(key, pMap);
            }

            // 不在集合中，回执并且删除
            else {
                abandonMessage(key, pMap);
            }

        }
        LogUtils.d(IMSDKConst.LOG_TAG + TAG, "end processCompleteMessages");
    }

    /**
     * 从Unknow池中移除会话对应的消息，把其插入到Inbox表中
     * 
     * @param pConversationId 会话Id
     * @param pMap 对象集合
     */
    private void removeFromUnknownMessages(String pConversationId, ConcurrentHashMap<String, List<SDPMessage>> pMap) {
        if (pMap != null && !pMap.isEmpty()) {
            List<SDPMessage> uMsgs = pMap.get(pConversationId);
            if (uMsgs != null && !uMsgs.isEmpty()) {
                // Same lock as addToMap, so no message can be appended between reading the list
                // and removing its key.
                synchronized (uMsgs) {
                    // Size is read once under the lock; only the message at index size - 1 is
                    // marked last, e.g. index 2 of a 3-message list.
                    int size = uMsgs.size();
                    for (int i = 0; i < size; i++) {
                        SDPMessage message = uMsgs.get(i);
                        if (i == size - 1) {
                            MessageOperator.setLast(message);
                        }
                        LogUtils.d(IMSDKConst.LOG_TAG + TAG, "removeFromUnknownMessages:key=" + pConversationId
                                + ",inboxId=" + MessageOperator.getInBoxMsgid(message));

                        IMCoreManager.getInstance().onMessageReceived(message);
                    }
                    // Removal happens while still holding the list, so a waiting addToMap finds
                    // map.get(key) no longer equal to its list and retries with a fresh one.
                    pMap.remove(pConversationId);
                }
            }
        }
    }

    /**
     * 加入消息到Map中
     * 
     * @param pMessage 消息
     * @param key 会话Id
     * @param map map集合
     */
    private void addToMap(SDPMessage pMessage, String key, ConcurrentHashMap<String, List<SDPMessage>> map) {
        // A null key, such as a message without conversation id or sender, is silently dropped.
        if (pMessage != null && key != null && map != null) {
            LogUtils.d(IMSDKConst.LOG_TAG + TAG, "addToMap:key=" + key + ",inboxId=" + MessageOperator.getInBoxMsgid(pMessage));
            while (true) {
                List<SDPMessage> list = map.get(key);
                if (list == null) {
                    List<SDPMessage> newList = new ArrayList<>();
                    // If another thread inserted first, putIfAbsent returns that list and both
                    // threads share it instead of one overwriting the other.
                    List<SDPMessage> existing = map.putIfAbsent(key, newList);
                    list = existing != null ? existing : newList;
                }
                synchronized (list) {
                    // The list may have been drained and unmapped between lookup and locking;
                    // appending to it then would lose the message, so the loop starts over.
                    if (map.get(key) != list) {
                        continue;
                    }
                    // Duplicates are detected with equals through a linear scan, so re-adding the
                    // same message leaves the list unchanged.
                    if (!list.contains(pMessage)) {
                        list.add(pMessage);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 回执并且从未知会话池中移除同一个会话消息
     * 
     * @param pConversationId 会话Id
     * @param pMap 集合对象
     */
    private void abandonMessage(String pConversationId, ConcurrentHashMap<String, List<SDPMessage>> pMap) {
        // A null id makes ConcurrentHashMap.get throw NullPointerException; an absent or empty
        // list does nothing.
        List<SDPMessage> uMsgs = pMap.get(pConversationId);
        if (uMsgs != null && !uMsgs.isEmpty()) {
            synchronized (uMsgs) {
                int size = uMsgs.size();
                for (int i = 0; i < size; i++) {
                    SDPMessage message = uMsgs.get(i);
                    LogUtils.d(IMSDKConst.LOG_TAG + TAG, "abandonMessage:key=" + pConversationId + ",inboxId="
                            + MessageOperator.getInBoxMsgid(message));
                    IMCoreChat.ackAndAddToInbox(message);
                }
                // Removed under the list lock for the same reason as in removeFromUnknownMessages.
                pMap.remove(pConversationId);
            }
        }
    }

    /**
     * 清空
     */
    public void clear() {
        // Each map is locked on itself here, while adding and draining lock the individual lists;
        // clear then drops every key of the map.
        synchronized (mUnknownMessages) {
            mUnknownMessages.clear();
        }
        synchronized (mUnknownCompleteGroupMessages) {
            mUnknownCompleteGroupMessages.clear();
        }
        synchronized (mUnknownCompletePspMessages) {
            mUnknownCompletePspMessages.clear();
        }

    }




}
