/*
 * Checked exception carrying only a message about a conversation.
 */
package nd.sdp.android.im.sdk.exception;

/**
 * 找不到或不能建立会话
 */
public class InvalidConversationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidConversationException(String message) {
        super(message);
    }
}
