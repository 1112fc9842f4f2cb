/*
 * Callback contract an implementer supplies to hear about the group list as a whole, including its
 * first load or failure, and about single groups entering, leaving or changing.
 */
package nd.sdp.android.im.sdk.group;

import java.util.Map;

/**
 * 我的群变化的观察者
 */
public interface IGroupChangedObserver {
    void onGroupListInit();

    void onCreateGroup(Group group);

    void onAddGroup(Group group);

    void onRemoveGroup(long gid);

    void onJoinGroupAccept(Group group);

    void onGroupInfoChange(Group group, Map<String, Object> data);

    void onGroupInitFailed(Throwable e);
}
