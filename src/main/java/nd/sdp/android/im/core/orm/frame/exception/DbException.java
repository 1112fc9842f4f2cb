/*
 * Checked exception for database operations, built with no detail, with a message, or wrapping the
 * cause that failed.
 */
package nd.sdp.android.im.core.orm.frame.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
