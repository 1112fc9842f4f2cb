/*
 * Mutable holder for one flag, false by default, read and written only through its getter and
 * setter.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

/**
 * IM后台服务的选项
 */
public class IMCoreChatOptions {
    /**
     * 服务销毁时是否不再自启动
     */
    private boolean mNeedStopService = false;

    public boolean isNeedStopService() {
        return mNeedStopService;
    }

    public void setNeedStopService(boolean needStopService) {
        mNeedStopService = needStopService;
    }
}
