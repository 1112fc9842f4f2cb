/*
 * Connection states of the IM service, each carrying an int code from 1 to 3 returned by getValue.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * IM服务网连接状态
 */
public enum IMConnectionStatus {

    /**
     *已连接
     */
    CONNECT(1),
    /**
     * 连接中
     */
    CONNECTING(2),
    /**
     * 已断开
     */
    DISCONNECT(3);

    private int mValue;

    private IMConnectionStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
