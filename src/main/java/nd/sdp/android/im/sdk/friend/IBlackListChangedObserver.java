/*
 * Callbacks for the blacklist's first load and each uri added or removed.
 */
package nd.sdp.android.im.sdk.friend;

/**
 * 黑名单变化的观察者
 */
public interface IBlackListChangedObserver {
    void onInited();

    void onAddBlackList(String uri);

    void onRemoveBlackList(String uri);
}
