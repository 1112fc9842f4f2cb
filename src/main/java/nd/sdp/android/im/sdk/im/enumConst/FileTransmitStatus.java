/*
 * Enum of file transfer states with int codes 0 to 2, exposed through getValue; no lookup from
 * code back to constant exists here.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 文件传输状态
 */
public enum FileTransmitStatus {
    /**
     * 传输中
     */
    TRANSMITTING(0),
    /**
     * 传输成功
     */
    TRANSMIT_SUCCESS(1),
    /**
     * 传输失败
     */
    TRANSMIT_FAIL(2);

    private int mValue;

    private FileTransmitStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
