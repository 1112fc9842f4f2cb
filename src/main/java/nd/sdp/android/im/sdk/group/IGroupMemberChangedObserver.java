/*
 * Callback contract for membership changes inside one group; every method names the group by its
 * gid and the members either as GroupMember objects or as uri strings.
 */
package nd.sdp.android.im.sdk.group;

import java.util.List;

import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 群成员变化的观察者
 */
public interface IGroupMemberChangedObserver {
    void onAddGroupMember(long gid, List<GroupMember> members);

    void onRemoveGroupMember(long gid, List<String> uris);

    void onInviteGroupMemberAccept(long gid, GroupMember member);

    void onGroupMemberQuit(long gid, String uri);

    void onGroupMemberRoleChange(long gid, List<String> uris, GroupMemberRole role);
}
