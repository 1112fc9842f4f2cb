/*
 * Process-wide singleton holding the IM server address and port. Both fields are volatile, so a
 * value set on one thread is visible to others. Until setAddrAndPort runs, the address is empty
 * and the port is 0.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

/**
 * IM服务器的地址与端口
 */
public final class IMCoreConfig {
    private static final IMCoreConfig INSTANCE = new IMCoreConfig();

    private volatile String mIpAddress = "";
    private volatile int mIpPort;

    private IMCoreConfig() {
    }

    public static IMCoreConfig getInstance() {
        return INSTANCE;
    }

    public void setAddrAndPort(String ipAddress, int port) {
        mIpAddress = ipAddress;
        mIpPort = port;
    }

    public String getmIpAddress() {
        return mIpAddress;
    }

    public int getmIpPort() {
        return mIpPort;
    }
}
