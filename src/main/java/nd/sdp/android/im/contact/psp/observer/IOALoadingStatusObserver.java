/*
 * Callback that receives each change of the official account loading status as an int.
 */
package nd.sdp.android.im.contact.psp.observer;

/**
 * 公众号列表加载状态的观察者
 */
public interface IOALoadingStatusObserver {
    void onLoadingStatusChange(int status);
}
