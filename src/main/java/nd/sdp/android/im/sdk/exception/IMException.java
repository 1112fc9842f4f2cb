/*
 * Checked exception of the IM SDK that carries a numeric error code beside its message.
 */
package nd.sdp.android.im.sdk.exception;

/**
 * IM SDK的异常，code见{@link IMExceptionCode}
 */
public class IMException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mCode;

    public IMException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
