/*
 * Enum of event kinds about a group that concern the current user, coded 0 to 6 in declaration
 * order; getByValue scans values(), so 6 gives JoinRequest and 7 gives null.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 与我相关的群事件
 */
public enum RelatedGroupFlag {
    GroupJoin(0),
    GroupInvited(1),
    GroupInviting(2),
    GroupQuit(3),
    GroupRemoved(4),
    GroupDismissed(5),
    JoinRequest(6);

    private int mValue;

    private RelatedGroupFlag(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static RelatedGroupFlag getByValue(int value) {
        for (RelatedGroupFlag item : RelatedGroupFlag.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
