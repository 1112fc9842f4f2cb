/*
 * Gives default bodies for the name-change, group-change and member-change callbacks, so a
 * listener can extend it and override only the events it needs, as GroupDetailListener does. Some
 * methods check their arguments and return early, but none has any other effect, so a subclass
 * that calls super gets no behaviour from it.
 */
package com.nd.module_im.group.fragment;

import com.nd.module_im.NameCache;

import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.IGroupMemberChangedObserver;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * Package-private, so only classes in this package can extend it.
 */
class GroupDiscussionDefaultListenerImpl implements NameCache.INameChangerListener, IGroupChangedObserver, IGroupMemberChangedObserver {

    @Override
    public void onGroupListInit() {

    }

    @Override
    public void onCreateGroup(Group group) {

    }

    @Override
    public void onAddGroup(Group group) {

    }

    @Override
    public void onRemoveGroup(long gid) {

    }


    @Override
    public void onJoinGroupAccept(Group group) {

    }

    @Override
    public void onGroupInfoChange(Group group, Map<String, Object> map) {
        // Returns on a null group, a null map or an empty map; with valid input it also ends
        // without doing anything.
        if (null == group) {
            return;
        }

        if (null == map) {
            return;
        }

        if (map.size() < 1) {
            return;
        }
    }

    @Override
    public void onGroupInitFailed(Throwable throwable) {

    }

    @Override
    public void onAddGroupMember(long gId, List<GroupMember> groupMembers) {

        // The member callbacks treat a gid of zero or less, a null list or an empty list as
        // nothing to do.
        if (gId <= 0) {
            return;
        }

        if (null == groupMembers) {
            return;
        }

        if (groupMembers.size() < 1) {
            return;
        }

    }

    @Override
    public void onRemoveGroupMember(long gid, List<String> remove) {

        if (gid <= 0) {
            return;
        }

        if (null == remove) {
            return;
        }

        if (remove.size() < 1) {
            return;
        }

    }

    @Override
    public void onInviteGroupMemberAccept(long gId, GroupMember groupMember) {

    }

    @Override
    public void onGroupMemberQuit(long gid, String urn) {

    }

    @Override
    public void onGroupMemberRoleChange(long gid, List<String> manager, GroupMemberRole role) {

        if (gid <= 0) {
            return;
        }

        if (null == manager) {
            return;
        }

        if (manager.size() < 1) {
            return;
        }
    }

    @Override
    public void onNameChanged(String id, String name) {
        // A null or empty id, or a null name, returns early; otherwise the method also ends with
        // nothing done.
        if (id == null || id.length() == 0) {
            return;
        }

        if (name == null) {
            return;
        }
    }
}
