/*
 * Unchecked exception thrown while official accounts are still loading, with a fixed message.
 */
package nd.sdp.android.im.contact.psp.exception;

/**
 * 公众号列表还在初始化: the subscribed list cannot be read yet.
 */
public class PspInitUnFinishException extends RuntimeException {
    public PspInitUnFinishException() {
        super("official accounts are still being loaded");
    }
}
