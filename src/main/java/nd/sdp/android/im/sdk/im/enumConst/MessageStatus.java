/*
 * Enum of send and receive states of a message, coded 0 to 4 in declaration order. getType scans
 * values() to turn a stored code back into a constant, so 3 gives SEND_FORBIDDEN and 5 gives null.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 消息状态
 */
public enum MessageStatus {
    /**
     * 发送中
     */
    SEND_SENDING(0),
    /**
     * 发送成功
     */
    SEND_SUCCESS(1),
    /**
     * 发送失败
     */
    SEND_FAIL(2),
    /**
     * 无权发送
     */
    SEND_FORBIDDEN(3),
    /**
     * 收到的消息
     */
    RECEIVED(4);

    private int mValue;

    private MessageStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static MessageStatus getType(int value) {
        for (MessageStatus status : MessageStatus.values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return null;
    }
}
