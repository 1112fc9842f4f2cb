/*
 * Applies group and member change notices to local storage, then tells the observers registered on
 * MyGroups. Each handler updates the database first, sometimes after fetching the group or member
 * list from the server, and only then posts callbacks, so observers see the new state. Observers
 * are copied into a new list and called on the Android main thread, while storage work runs on the
 * calling thread. The single enum constant is the shared instance, and every call resolves a
 * GroupOperator for the current user afresh.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.GroupOperation;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.IGroupMemberChangedObserver;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 群通知带来的变化：更新本地群与成员，并在主线程通知MyGroups的观察者
 */
public enum SdkContactGroupChangedListener {
    INSTANCE;

    /**
     * Resolved on every call, so the operator always matches the context and uri current at that
     * moment.
     */
    private GroupOperator getOperator() {
        return GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
    }

    private void notifyGroup(Action1<IGroupChangedObserver> action) {
        // Copying the listeners first keeps additions or removals during delivery from disturbing
        // the iteration.
        Observable.from(new ArrayList<IGroupChangedObserver>(MyGroups.getInstance().groupChangedListeners))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    private void notifyMember(Action1<IGroupMemberChangedObserver> action) {
        Observable.from(new ArrayList<IGroupMemberChangedObserver>(MyGroups.getInstance().groupMemberChangedListeners))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    /**
     * 加群申请被同意：从服务器取群
     */
    public void onAddGroup(long gid) {
        // A null fetch ends the handler: nothing is saved and no observer is told.
        final Group group = getOperator().getGroupFromNet(gid);
        if (group == null) {
            return;
        }
        getOperator().dbSaveGroup(group);
        notifyGroup(new Action1<IGroupChangedObserver>() {
            @Override
            public void call(IGroupChangedObserver observer) {
                observer.onJoinGroupAccept(group);
            }
        });
    }

    /**
     * 建群或被拉进群：群资料来自通知
     */
    public void onAddGroup(String convid, String ownerUri, long ctime, long gid, String groupName, int tag,
                           String gno, String introduction, String fullSequencer, String sequencer) {
        final Group group = GroupOperation.getNewGroupInstance(convid, ownerUri, ctime, gid, groupName, tag, gno,
                introduction, fullSequencer, sequencer);
        // For example, a group the current user created gets the owner role, and one they were
        // pulled into gets the normal role.
        group.grade = IMSDKGlobalVariable.getCurrentUri().equals(ownerUri)
                ? GroupMemberRole.GroupMemberRoleOwner.getIntValue() : GroupMemberRole.GroupMemberRoleNormal.getIntValue();
        getOperator().dbSaveGroup(group);
        notifyGroup(new Action1<IGroupChangedObserver>() {
            @Override
            public void call(IGroupChangedObserver observer) {
                observer.onAddGroup(group);
            }
        });
    }

    /**
     * Only the id is reported, since the local group has just been deleted.
     */
    public void onRemoveGroup(final long gid) {
        getOperator().dbDeleteGroup(gid);
        notifyGroup(new Action1<IGroupChangedObserver>() {
            @Override
            public void call(IGroupChangedObserver observer) {
                observer.onRemoveGroup(gid);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onGroupInfoChange(long gid, String info) {
        final Map<String, Object> data;
        try {
            // If the info text is not valid JSON the notice is dropped without refreshing the
            // group.
            data = new ObjectMapper().readValue(info, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The parsed map is only handed to observers; the saved group comes fresh from the server,
        // and a failed fetch also ends silently.
        final Group group = getOperator().getGroupFromNet(gid);
        if (group == null) {
            return;
        }
        getOperator().dbSaveGroup(group);
        notifyGroup(new Action1<IGroupChangedObserver>() {
            @Override
            public void call(IGroupChangedObserver observer) {
                observer.onGroupInfoChange(group, data);
            }
        });
    }

    /**
     * 新成员进群：重新取成员列表
     */
    public void onAddGroupMember(final long gid, List<String> uris) {
        // Keeps only refreshed members named in the notice; for example, uris [a, b] against a
        // refreshed list [a, c] report just a, and a null refresh reports an empty list.
        final List<GroupMember> added = new ArrayList<GroupMember>();
        List<GroupMember> members = GroupMember.reflashGroupMember(gid, IMSDKGlobalVariable.getCurrentUri());
        if (members != null) {
            for (GroupMember member : members) {
                if (uris.contains(member.getUri())) {
                    added.add(member);
                }
            }
        }
        notifyMember(new Action1<IGroupMemberChangedObserver>() {
            @Override
            public void call(IGroupMemberChangedObserver observer) {
                observer.onAddGroupMember(gid, added);
            }
        });
    }

    public void onInviteGroupMemberAccept(final long gid, String uri) {
        // The returned list is ignored; the member is read back from the local database and passed
        // on even when null.
        GroupMember.reflashGroupMember(gid, IMSDKGlobalVariable.getCurrentUri());
        final GroupMember member = getOperator().dbGetGroupMemberByUri(gid, uri);
        notifyMember(new Action1<IGroupMemberChangedObserver>() {
            @Override
            public void call(IGroupMemberChangedObserver observer) {
                observer.onInviteGroupMemberAccept(gid, member);
            }
        });
    }

    /**
     * 成员被移出
     */
    public void onRemoveGroupMember(final long gid, final List<String> uris) {
        // An empty uris list deletes nothing yet still notifies observers.
        for (String uri : uris) {
            getOperator().dbDeleteGroupMember(gid, uri);
        }
        notifyMember(new Action1<IGroupMemberChangedObserver>() {
            @Override
            public void call(IGroupMemberChangedObserver observer) {
                observer.onRemoveGroupMember(gid, uris);
            }
        });
    }

    /**
     * 成员自己退群
     */
    public void onGroupMemberQuit(final long gid, final String uri) {
        getOperator().dbDeleteGroupMember(gid, uri);
        notifyMember(new Action1<IGroupMemberChangedObserver>() {
            @Override
            public void call(IGroupMemberChangedObserver observer) {
                observer.onGroupMemberQuit(gid, uri);
            }
        });
    }

    public void onGroupMemberRoleChange(final long gid, final List<String> uris, final GroupMemberRole role) {
        GroupOperator operator = getOperator();
        // The group's stored role changes only when the current user is among the affected uris;
        // the member list is refreshed either way.
        if (uris.contains(IMSDKGlobalVariable.getCurrentUri())) {
            operator.dbModGroupRole(gid, role);
        }
        GroupMember.reflashGroupMember(gid, IMSDKGlobalVariable.getCurrentUri());
        notifyMember(new Action1<IGroupMemberChangedObserver>() {
            @Override
            public void call(IGroupMemberChangedObserver observer) {
                observer.onGroupMemberRoleChange(gid, uris, role);
            }
        });
    }
}
