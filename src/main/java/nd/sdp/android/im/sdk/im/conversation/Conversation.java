package nd.sdp.android.im.sdk.im.conversation;

import java.util.List;

import nd.sdp.android.im.core.entityGroup.EntityGroup;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IConversationObserver;

/**
 * Conversation会话
 */
public interface Conversation {

    /**
     * 获取当前会话ID
     * @return
     */
    String getConversationId();

    /**
     * 获取会话类型
     * @return EntityGroupType：P2P/GROUP/PSP
     * P2P:一对一
     * GROUP:多人
     * PSP:官方帐户(public accounts/service accounts)
     */
    EntityGroupType getEntityGroupType();


    /**
     * 获取实体信息
     * @return EntityGroup
     */
    EntityGroup getEntityGroup();

    /**
     *  发送消息
     * @param sdpMessage
     * @return
     */
    boolean sendMessage(SDPMessage sdpMessage);


    /*更新消息
    * @param sdpMessage
    * @return
    */
    boolean updateMessage(SDPMessage sdpMessage);
    /**
     * 删除消息
     * @param sdpMessage
     * @return
     */
    boolean deleteMessage(SDPMessage sdpMessage );


    /**
     * 删除当前会话的所有消息
     * @return
     */
    boolean deleteAllMessages();


    /**
     * 加载消息
     * @param msg
     * @param limit
     * @return
     */
    List<SDPMessage> getMessagesBefore(SDPMessage msg, int limit);


    /**
     * 获取对方的URI或者群的VGroupID
     * @return
     */
    String getChatterURI() ;

    /**
     * 获取扩展信息
     * @desc：对于不同的业务的会话，可通过该接口获取该会话的扩展信息，交互双方约定好规则即可使用。
     * @return
     */
    String getExtraInfo();

    /**
     * 设置扩展信息
     * @param key 键值
     * @param value 值
     */
    void setExtraInfo(String key, String value);

    /**
     * 获取最后一条消息的发送时间
     * @return
     */
    long getLastMsgTime();

    /**
     * 设置消息已读
     * @param sdpMessage
     * @return
     */
    boolean setMessageRead(SDPMessage sdpMessage);

    /**
     * 设置当前会话的所有消息已读
     * @return
     */
    boolean setAllMessagesRead();

    /**
     * 获得未被阅读的消息的数量
     * @return 未被阅读的消息的数量
     */
    int getUnreadMessageAmount();

    /**
     * 添加会话监听
     * @param observer
     */
    void addConversationObserver(IConversationObserver observer);

    /**
     * 移除会话监听
     * @param observer
     */
    void removeConversationObserver(IConversationObserver observer);

    /**
     * 获取最新消息
     * @return
     */
    SDPMessage getLatestMessage();

    /**
     * 设置会话置顶的时间
     * @param topTime
     */
    void setTopTime(long topTime);

    /**
     * 获取会话置顶的时间
     * @return
     */
    long getTopTime();

    /**
     * Has no doc comment. Implementations are expected to report whether this conversation acts as
     * a listener; the exact meaning is left to the implementing class.
     */
    boolean isListener();

}
