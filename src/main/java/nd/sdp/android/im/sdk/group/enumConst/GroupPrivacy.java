/*
 * Enum of invitation privacy choices, each with an int code from 1 to 3; getGroupPrivacyByValue
 * scans values() for the code, so 2 gives ManualApprove and 0 gives null.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 被邀请进群的隐私设置
 */
public enum GroupPrivacy {
    AllApprove(1),
    ManualApprove(2),
    AllReject(3);

    private int mValue;

    private GroupPrivacy(int value) {
        mValue = value;
    }

    public int getIntValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static GroupPrivacy getGroupPrivacyByValue(int value) {
        for (GroupPrivacy item : GroupPrivacy.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
