package nd.sdp.android.im.core.im.imCore;

/**
 * 请求拉群列表接口
 */
public interface GroupListInterface {
    /**
     * 拉群列表回调
     *
     * @param result 拉群列表结果
     */
    public void notifyGetGroupList(String result);
}
