/*
 * Keeps a static list of valid conversations pulled from the IM SDK and answers lookups and unread
 * totals from it. getAllConversations refills that list in place and keeps only conversations that
 * pass isValidConversation. Lookups and the unread count build the list on first use, and clear
 * drops it so the next call rebuilds. Group, no-disturb and mark-read calls go straight to the SDK
 * instead.
 */
package com.nd.module_im.common.singleton;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

/**
 * 会话工具类，缓存有效会话列表
 */
public final class ConversationUtils {
    private ConversationUtils() {

    }

    /**
     * 获取会话是否为免打扰
     * @param pConverId 会话ID
     * @return 是否免打扰
     */
    public static boolean isNoDisturb(String pConverId) {
        return NoDisturbManager.INSTANCE.isNoDisturb(pConverId);
    }

    /**
     * 获取所有有效会话列表(内存缓存)
     *
     * @return 会话列表
     */
    public static List<Conversation> getAllConversations() {
        // The same list object is cleared and refilled, so a list returned earlier changes along
        // with it.
        if (null == mConversationCache) {
            mConversationCache = new ArrayList<>();
        } else {
            mConversationCache.clear();
        }

        List<Conversation> conversations = _IMManager.instance.getAllConversations();
        // The logged time covers only the filter loop, not the SDK fetch above it.
        long startTime = System.currentTimeMillis();
        for (Conversation conversation : conversations) {
            if (ConversationUtils.isValidConversation(conversation)) {
                mConversationCache.add(conversation);
            }
        }
        Log.d("chatDebug", "filer conversations:" + conversations.size() + ",used:" + (System.currentTimeMillis() - startTime)
                + ",valid:" + mConversationCache.size());
        return mConversationCache;
    }

    public static Conversation getConversationFromCache(String pConversationId) {
        Conversation result = null;
        // A null or empty id returns null without touching the cache. An existing cache is not
        // refreshed here, so a conversation added since the last getAllConversations call is not
        // found.
        if (!TextUtils.isEmpty(pConversationId)) {
            if (null == mConversationCache) {
                getAllConversations();
            }

            // Linear scan; the first conversation whose id matches is returned.
            for (Conversation con : mConversationCache) {
                if (con.getConversationId().equals(pConversationId)) {
                    result = con;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 判断指定会话是否为群聊
     *
     * @param pConversation - 需要判断的会话
     * @return - 是否为群聊
     */
    public static boolean isGroupConversation(Conversation pConversation) {
        if (null == pConversation) {
            return false;
        }
        // Only GROUP counts, so a null group type gives false.
        return EntityGroupType.GROUP.equals(pConversation.getEntityGroupType());
    }


    /**
     * 判断指定会话是否为群聊
     *
     * @param pConversationId - 需要判断的会话ID
     * @return - 是否为群聊
     */
    public static boolean isGroupConversation(String pConversationId) {
        boolean result = false;
        if (!TextUtils.isEmpty(pConversationId)) {
            // Looks up through the SDK, not the cache, so it also sees conversations the cache
            // left out.
            Conversation conversation = _IMManager.instance.getConversation(pConversationId);
            result = isGroupConversation(conversation);
        }
        return result;
    }

    /**
     * 会话是否有效
     * 有效判定：会话不为空，有最后一条消息，有会话类型，且能解析出消息实体类型。
     * @param pConversation 会话
     * @return 有效判定结果
     */
    public static boolean isValidConversation(final Conversation pConversation) {
        boolean result = false;
        if (null == pConversation) {
            Log.e("chat", "invalid Conversation：" + " null conversation");
            return result;
        }
        // 判断会话有无最后一条消息
        if (null == pConversation.getLatestMessage()) {
            Log.e("chat", "invalid Conversation：" + " null latest message:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
            return result;
        }

        // A conversation is valid only when it has a latest message, a group type, and a
        // MessageEntity that can be resolved from its chatter URI and group flag. Each failure
        // logs the reason and returns false.
        if (null != pConversation.getEntityGroupType()) {
            boolean isGroup = isGroupConversation(pConversation);
            MessageEntity entity = MessageEntity.getType(pConversation.getChatterURI(), isGroup);
            if (null == entity) {
                Log.e("chat", "invalid Conversation：" + " null MessageEntity:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
                return result;
            }
            result = true;
            return result;
        } else {
            Log.e("chat", "invalid Conversation：" + " entity group type:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
        }
        return result;
    }


    /**
     * 获取未读消息总数
     *
     * @return 未读数
     */
    public static int getUnreadMessageCount() {
        if (null == mConversationCache) {
            getAllConversations();
        }
        int count = 0;
        // Locks the list object while summing, the same lock clear takes before emptying it.
        synchronized (mConversationCache) {
            for (Conversation conversation : mConversationCache) {
                count = count + conversation.getUnreadMessageAmount();
            }
        }
        return count;
    }

    /**
     * 清空缓存
     */
    public static void clear() {
        try {
            if (null != mConversationCache) {
                synchronized (mConversationCache) {
                    mConversationCache.clear();
                }
            }
            // With the field null, the next lookup or unread count rebuilds the cache from the
            // SDK.
            mConversationCache = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null until first built and again after clear; each reader above checks for that before use.
     */
    private static ArrayList<Conversation> mConversationCache;

    public static void setAllMessageRead(String pConversationId) {
        // Unknown ids are ignored; otherwise the SDK conversation marks all its messages read.
        Conversation conversation = _IMManager.instance.getConversation(pConversationId);
        if (null != conversation) {
            conversation.setAllMessagesRead();
        }
    }

}
