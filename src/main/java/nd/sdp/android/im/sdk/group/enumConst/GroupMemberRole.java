/*
 * Enum of member roles with int codes 1 to 3; getGroupMemberRoleByValue scans values() to map a
 * stored code back, so 3 gives GroupMemberRoleOwner while 0 or any other unknown code gives null.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 群成员角色
 */
public enum GroupMemberRole {
    GroupMemberRoleNormal(1),
    GroupMemberRoleAdmin(2),
    GroupMemberRoleOwner(3);

    private int mValue;

    private GroupMemberRole(int value) {
        mValue = value;
    }

    public int getIntValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static GroupMemberRole getGroupMemberRoleByValue(int value) {
        for (GroupMemberRole item : GroupMemberRole.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
