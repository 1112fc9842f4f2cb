package nd.sdp.android.im.sdk.im.observer;

import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 这个interface 规范了对Converstion的监听回调。
 * 包括收到消息；发出消息；删除消息
 */
public interface IConversationObserver {
    /**
     * 收到消息。 这里获取的是SDPMessage的高层的抽象类
     * @param message 收到的消息
     */
    void onMessageReceived(SDPMessage message);

    /**
     * 消息被发送回调。
     * @param message 发送的消息
     */
    void onMessageSend(SDPMessage message);

    /**
     * 消息被删除。
     * @param message 被删除的消息
     * @param strConversationID 所属会话ID
     */
    void onMessageDeleted(SDPMessage message, String strConversationID);

    /**
     * 文件状态发生改变。这个消息仅仅改变的是消息内中File的状态。
     * 方法回调时,会把消息和文件同时传进来。但是只需要处理文件即可。
     * @param message 消息
     * @param file 文件实体。 SDPFile的子类，如PictureFile、VideoFile
     */
    void onFileTransmitStatusChanged(SDPMessage message, SDPFile file);
}
