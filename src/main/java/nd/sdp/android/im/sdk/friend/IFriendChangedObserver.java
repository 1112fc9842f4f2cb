/*
 * Callbacks for the first load of friends and each add, removal or change.
 */
package nd.sdp.android.im.sdk.friend;

/**
 * 好友变化的观察者
 */
public interface IFriendChangedObserver {
    void onFriendDataInit();

    void onAddFriend(Friend friend);

    void onRemoveFriend(String uri);

    void onFriendInfoChanged(Friend friend);
}
