/*
 * Public static timestamps that other code writes and reads directly, with no synchronization.
 */
package nd.sdp.android.im.core.im.imCore.codec;

/**
 * IM启动计时，用于日志
 */
public final class IMSConfiguration {
    /**
     * 调用startIM的时间
     */
    public static long startIMSTime;
    /**
     * 发送认证请求的时间
     */
    public static long startIMSTime2;

    private IMSConfiguration() {
    }
}
