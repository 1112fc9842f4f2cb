/*
 * Unchecked exception for contact business errors that carries a numeric code beside its message.
 */
package nd.sdp.android.im.sdk.exception;

/**
 * 联系人业务异常
 */
public class ContactBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int mCode;

    public ContactBizException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
