package nd.sdp.android.im.sdk.im.observer;

/**
 * 网络状态变化的观察者
 */
public interface INetworkChangedObserver {
}
