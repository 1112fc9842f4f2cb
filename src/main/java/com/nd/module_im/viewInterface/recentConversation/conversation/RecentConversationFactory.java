/*
 * Builds and caches the list-item objects for recent conversations from SDK conversations. Callers
 * first register one creator per MessageEntity through registerCreator. createRecentConversation
 * then maps each conversation to its entity, asks that creator for a fresh object, fills it with
 * initFromConversation and stores it under the conversation id. Later calls with the same id, and
 * getRecentConversationFromCache, return that stored object until clear empties the cache. The
 * enum's single constant holds both maps for the whole process.
 */
package com.nd.module_im.viewInterface.recentConversation.conversation;

import android.util.Log;

import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.bean.RecentConversation;

import java.util.HashMap;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 构造RecentConversation对象.使用模式工厂
 */
public enum RecentConversationFactory {
    instance;

    /**
     * Conversation类型-会话创建者的映射
     */
    private HashMap<MessageEntity, IRecentConversationCreator> mCreatorHashMap = new HashMap<>();

    /**
     * ConversationId-会话数据的映射
     */
    private HashMap<String, RecentConversation> mConversationMap = new HashMap<>();

    /**
     * 注册会话类型-会话创建者的映射
     */
    public void registerCreator(MessageEntity pEntity, IRecentConversationCreator pCreator) {
        // The first creator registered for an entity wins; a later registration for the same
        // entity is ignored rather than replacing it.
        if (!mCreatorHashMap.containsKey(pEntity)) {
            mCreatorHashMap.put(pEntity, pCreator);
        }
    }

    /**
     * 通过SDK的Conversation对象，创建RecentConversation对象
     * 根据会话类型，使用对应的创建者创建RecentConversation对象，并缓存
     */
    public RecentConversation createRecentConversation(Conversation pConversation) {
        RecentConversation result = null;
        if (pConversation == null) {
            Log.e("chat", "createRecentConversation null conversation");
        } else if (pConversation.getLatestMessage() == null) {
            Log.e("chat", "createRecentConversation null latest message:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
        } else {
            // A cache hit returns the stored object as is, without calling initFromConversation
            // again, so it keeps the data it was first built from.
            if (mConversationMap.containsKey(pConversation.getConversationId())) {
                result = mConversationMap.get(pConversation.getConversationId());
            } else {
                if (pConversation.getEntityGroupType() == null) {
                    Log.e("chat", "createRecentConversation null entity group type:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
                } else {
                    boolean isGroup = ConversationUtils.isGroupConversation(pConversation);
                    // The entity depends on both the chatter URI and whether the conversation is a
                    // group; any step here that yields null is logged and the method returns null.
                    MessageEntity entity = MessageEntity.getType(pConversation.getChatterURI(), isGroup);
                    if (entity == null) {
                        Log.e("chat", "createRecentConversation null MessageEntity:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
                    } else {
                        IRecentConversationCreator creator = mCreatorHashMap.get(entity);
                        if (creator == null) {
                            Log.e("chat", "createRecentConversation null IRecentConversationCreator:" + pConversation.getChatterURI() + "," + pConversation.getConversationId());
                        } else {
                            result = creator.createConversation();
                            // Only a non-null creator result is cached, so a creator returning
                            // null leaves the id free for a later attempt.
                            if (result != null) {
                                result.initFromConversation(pConversation);
                                mConversationMap.put(pConversation.getConversationId(), result);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public RecentConversation getRecentConversationFromCache(String conversationId) {
        return mConversationMap.get(conversationId);
    }

    /**
     * 清空缓存的RecentConversation对象
     */
    public void clear() {
        // Registered creators are kept; only the built conversation objects are dropped.
        mConversationMap.clear();
    }
}
