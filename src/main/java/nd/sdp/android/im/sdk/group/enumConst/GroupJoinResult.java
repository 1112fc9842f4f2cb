/*
 * Enum of the outcome of a join request, each constant carrying an int code;
 * getGroupJoinResultByValue scans values() to map a code back, so 1 gives GroupJoinAccepted and 3
 * gives null.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 申请加群的结果
 */
public enum GroupJoinResult {
    GroupJoinPending(0),
    GroupJoinAccepted(1),
    GroupJoinRejected(2);

    private int mValue;

    private GroupJoinResult(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static GroupJoinResult getGroupJoinResultByValue(int value) {
        for (GroupJoinResult item : GroupJoinResult.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
