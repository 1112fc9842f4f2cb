package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 加群请求的处理方式
 */
public enum GroupJoinRequestPolicy {
    AUTOMATIC_GRANT(1),
    MANUAL_GRANT(2),
    AUTOMATIC_REJECT(3);

    private int mValue;

    private GroupJoinRequestPolicy(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static GroupJoinRequestPolicy forValue(int value) {
        for (GroupJoinRequestPolicy item : GroupJoinRequestPolicy.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
