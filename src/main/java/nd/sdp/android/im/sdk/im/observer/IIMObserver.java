/*
 * Callback contract for the IM layer: connection state changes and forced sign-out, plus message
 * send, receipt, deletion and file transfer progress, each handing over the affected SDPMessage.
 */
package nd.sdp.android.im.sdk.im.observer;

import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * IM消息与连接状态的观察者
 */
public interface IIMObserver {
    void onIMConnectionStatusChanged(IMConnectionStatus status);

    void onForceOffLine();

    void onMessageSend(SDPMessage message);

    void onMessageReceived(SDPMessage message);

    void onFileTransmitStatusChanged(SDPMessage message, SDPFile file);

    void onMessageDeleted(SDPMessage message, String taskId);
}
