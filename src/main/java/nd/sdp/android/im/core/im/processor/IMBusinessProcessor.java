/*
 * Handles business side effects of system notifications: only SystemMessage instances are acted
 * on, and their notify type picks a handler that reads fields from the accompanying JSON. A
 * no-disturb change queries the setting for the single conversation id and saves or deletes it
 * with the list's update time, then asks for a UI refresh. Group dismissal and psp unsubscribe
 * both delete all messages of the named conversation, and psp subscribe stores a new P2P
 * conversation locally. When an expected nested JSON object is missing, the handler does nothing.
 */
package nd.sdp.android.im.core.im.processor;

import android.text.TextUtils;

import java.util.ArrayList;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.ConversationDbOperator;
import nd.sdp.android.im.core.im.conversation.ConversationImpl;
import nd.sdp.android.im.core.im.imCore.businessProcessor.IBusinessProcessor;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbCom;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimple;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimpleList;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

import org.json.JSONObject;

public class IMBusinessProcessor implements IBusinessProcessor {

    @Override
    public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
        if (pMessage instanceof SystemMessage) {
            SystemMessage systemMessage = (SystemMessage) pMessage;
            // Notify types not listed fall to default and are ignored.
            switch (systemMessage.getSystemNotify()) {
                case POL_ND_CHANGE:
                    doNoDisturbChanged(pObject);
                    break;
                case GROUP_DISMISSED:
                    doGroupRemoved(pObject, systemMessage);
                    break;
                case PSP_SUBSCRIBE_VALUE:
                    doAddPspConversation(pObject);
                    break;//订阅
                case PSP_UNSUBSCRIBE_VALUE:
                    doRemovePspConversation(pObject);
                    break;//取消订阅
                default:
                    break;

            }
        }
    }

    private static void doNoDisturbChanged(JSONObject pObject) {

        // optString yields an empty string for a missing key, so the isEmpty check also covers an
        // absent convid.
        String conversationId = pObject.optString("convid");
        if (!TextUtils.isEmpty(conversationId)) {
            ArrayList<String> conversations = new ArrayList<>();
            conversations.add(conversationId);
            // The query is made for exactly one id, so only the first returned entity is used.
            NoDisturbSimpleList noDisturbList = NoDisturbCom.queryNoDisturbInfo(conversations);
            if (noDisturbList != null && noDisturbList.entities != null && !noDisturbList.entities.isEmpty()) {
                NoDisturbSimple noDisturb = noDisturbList.entities.get(0);
                NoDisturbManager.INSTANCE.saveOrDelete(noDisturb, noDisturbList.updateTime);
                // 通知刷新界面
                MessageDispatcher.instance.dispatchRefreshUIMessage();
            }

        }
    }

    /**
     * 新增公共号会话
     *
     * @param pObject 消息内容对象
     */
    private static void doAddPspConversation(JSONObject pObject) {
        JSONObject pspObject = pObject.optJSONObject("psp");
        if (pspObject != null) {
            // 新增会话到本地.
            String conversationId = pspObject.optString("conv_id");
            String uri = pspObject.optString("uri");
            // Public-account conversations are stored with the P2P group type, keyed by uri.
            ConversationImpl conversation = new ConversationImpl(uri, EntityGroupType.P2P);
            conversation.setConversationId(conversationId);
            ConversationDbOperator.addConversation(conversation);

        }

    }

    /**
     * 删除公共号会话
     *
     * @param pObject 消息内容
     */
    private static void doRemovePspConversation(JSONObject pObject) {
        JSONObject pspObject = pObject.optJSONObject("psp");
        if (pspObject != null) {
            // optString never returns null, so a missing conv_id reaches deleteConversation as an
            // empty string and passes its null check.
            String conversationId = pspObject.optString("conv_id");
            // 删除会话相关的消息
            deleteConversation(conversationId);
        }
    }

    /**
     * 推送:被删群
     *
     * @param pObject  消息内容
     * @param pMessage 消息
     */
    private static void doGroupRemoved(JSONObject pObject, SystemMessage pMessage) {
        // 删除消息
        JSONObject infoObject = pObject.optJSONObject("info");
        if (infoObject != null) {
            // Here convid is nested under info, whereas the no-disturb change reads it at the top
            // level.
            String conversationId = infoObject.optString("convid");
            deleteConversation(conversationId);
        }
    }

    /**
     * 删除指定Id的会话
     *
     * @param pConversationId 会话Id
     */
    private static void deleteConversation(String pConversationId) {
        if (pConversationId != null) {
            Conversation gConversation = _IMManager.instance.getConversation(pConversationId);
            // An unknown id, for which the lookup yields null, deletes nothing.
            if (gConversation != null) {
                gConversation.deleteAllMessages();
            }
        }
    }

}
