/*
 * Enum of how far a group event has been handled, coded 0 to 2; getByValue maps a stored code back
 * by scanning values(), so 2 gives DENIED and unknown codes give null.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 群事件的处理状态
 */
public enum RelatedGroupStatus {
    PENDING(0),
    PASSED(1),
    DENIED(2);

    private int mValue;

    private RelatedGroupStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static RelatedGroupStatus getByValue(int value) {
        for (RelatedGroupStatus item : RelatedGroupStatus.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
