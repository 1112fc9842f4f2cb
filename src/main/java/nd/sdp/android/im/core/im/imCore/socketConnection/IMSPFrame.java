/*
 * Base type for frames on the send queue. Static factories pick a frame class from the type
 * argument, subclasses supply body bytes, an operation code and the send step, and every frame
 * carries a message and a priority. The ordering puts higher priority first, so a priority queue
 * hands out UPMOST frames before NORMAL ones.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import java.util.List;

import nd.sdp.android.im.core.im.imUtils.PubFunction;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 封装消息队列中存储的帧对象
 */
public abstract class IMSPFrame implements Comparable<IMSPFrame>{
    public SDPMessage msg;
    private IMSMessageLevel priority =IMSMessageLevel.NORMAL;
    /**
     * 工厂方法创建帧
     * ContentType 返回 NeedFbFrame
     * InnerMessageType 小于 INDIVIDE 返回 UnNeedFbFrame，否则返回 CustomFrame
     */
    public static IMSPFrame genIMSPFrame(Object type, SDPMessage msg)
    {
        // Returns null when type is neither a ContentType nor an InnerMessageType, null included.
        IMSPFrame frame=null;
        if(type instanceof ContentType)
        {
            ContentType msgType = (ContentType) type;
            frame = new NeedFbFrame(msgType,msg);
        }
        else if(type instanceof InnerMessageType)
        {
            InnerMessageType msgType = (InnerMessageType) type;
            // Example: SCHECKHEARTBEAT (11001) is not below 11000 and becomes a CustomFrame, while
            // SEND_AUTH (10004) becomes an UnNeedFbFrame.
            if(msgType.getValue() < InnerMessageType.INDIVIDE)
            {
                frame = new UnNeedFbFrame(msgType,msg);
            }
            else
            {
                frame = new CustomFrame(msgType,msg);
            }
        }
        return frame;
    }

    /**
     * getConvReadCursorBatch
     */
    public static IMSPFrame genGetConvReadCursorBatchFrame(Object type, List<String> list){
        IMSPFrame frame = null;
        // Returns null unless type is an InnerMessageType and the list is non-null; an empty list
        // is accepted.
        if (type instanceof InnerMessageType && list != null) {
            frame = new UnNeedFbFrame((InnerMessageType) type, list);
        }
        return frame;
    }

    /**
     * get inbox msg
     * @param type msg type
     * @param id inbox last_msg_id
     * @param limit msg count
     */
    public static IMSPFrame genGetInboxMsgFrame(Object type, long id, int limit){
        IMSPFrame frame = null;
        // Returns null unless id is 0 or more and limit is at least 1.
        if (type instanceof InnerMessageType && id >=0  && limit >= 1) {
            frame = new UnNeedFbFrame((InnerMessageType) type, id, limit);
        }
        return frame;
    }

    /**
     * 帧序列化出来的body
     */
    public abstract byte[] getBody();

    /**
     * @return  返回帧的操作类型
     */
    public abstract int getValue();

    /**
     * 实现帧的发送操作
     */
    public abstract void sendMessage();

    @Override
    public int compareTo(IMSPFrame o)
    {
        // Reversed ordinals: HIGH compared with NORMAL gives 0 - 2 = -2, so HIGH sorts earlier.
        return o.getPriority().ordinal() - this.getPriority().ordinal();
    }

    public IMSMessageLevel getPriority()
    {
        return  priority;
    }
    public void setLowPriority()
    {
        priority = IMSMessageLevel.NORMAL;
    }
    public void setMidPriority()
    {
        priority = IMSMessageLevel.MIDDLE;
    }
    public void setHigPriority()
    {
        priority = IMSMessageLevel.HIGH;
    }
    public void setUpmPriority()
    {
        priority = IMSMessageLevel.UPMOST;
    }

    /**
     * 将通用标识符转化为信令系统中的UserID
     */
    public String getIMUid(String uid)
    {
        return PubFunction.conVerC2SUid(uid);
    }

    /**
     * 将消息类型转换为二进制中的二字节表示
     */
    public int getSubType(String subtype)
    {
        return 0;
    }

}
