/*
 * Enum of the two per-group message settings, coded 0 and 1; getGroupMessageConfigByValue scans
 * values() for the code, so 1 gives GroupMessageBlock and anything else but 0 gives null.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 群消息设置：接收或屏蔽
 */
public enum GroupMessageConfig {
    GroupMessageReceive(0),
    GroupMessageBlock(1);

    private int mValue;

    private GroupMessageConfig(int value) {
        mValue = value;
    }

    public int getIntValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static GroupMessageConfig getGroupMessageConfigByValue(int value) {
        for (GroupMessageConfig item : GroupMessageConfig.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
