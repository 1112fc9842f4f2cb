package nd.sdp.android.im.core.im.imCore.codec;

import nd.sdp.android.im.core.im.imCore.socketConnection.MsgData;

/**
 * 数据解析类
 */

public interface IMessageParserInterface {

    /**
     * 消息解析
     *
     * @param command socket下发消息的操作码
     * @param msg     消息内容
     */
    public void parseMessage(int command, MsgData msg);
}
