/*
 * Callback telling which conversation, by id, switched its no-disturb flag and to which value.
 */
package nd.sdp.android.im.sdk.im.noDisturb;

/**
 * 免打扰状态变化的观察者
 */
public interface INoDisturbObserver {
    void onNoDisturbStatusChanged(String conversationId, boolean isNoDisturb);
}
