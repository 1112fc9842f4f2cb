/*
 * Callbacks for the first load of friend groups and each add, rename or removal by id.
 */
package nd.sdp.android.im.sdk.friend;

import nd.sdp.android.im.contact.friend.model.FriendGroup;

/**
 * 好友分组变化的观察者
 */
public interface IFriendGroupChangedObserver {
    void onInitFriendGroup();

    void onAddFriendGroup(FriendGroup friendGroup);

    void onRenameFriendGroup(FriendGroup friendGroup);

    void onRemoveFriendGroup(long friendGroupId);
}
