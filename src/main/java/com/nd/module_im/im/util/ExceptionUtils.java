/*
 * Maps a failure to a text for the user. It checks the two SDK exception types for server detail,
 * then tries, in order, the server's message, a network failure and the exception's own message. A
 * null exception gives null.
 */
package com.nd.module_im.im.util;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * What a failure says to the user: the server's message where it sent one, that the network is
 * down where no server was reached, else the exception's own message.
 */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static String getDisplayMessage(Context context, Throwable e) {
        if (e == null) {
            return null;
        }
        ExtraErrorInfo info = null;
        Status status = null;
        if (e instanceof ResourceException) {
            info = ((ResourceException) e).getExtraErrorInfo();
            status = ((ResourceException) e).getStatus();
        } else if (e instanceof DaoException) {
            info = ((DaoException) e).getExtraErrorInfo();
            status = ((DaoException) e).getStatus();
        }
        // A server message wins even over a network status.
        if (info != null && info.getMessage() != null) {
            return info.getMessage();
        }
        // Only the connection-failed and connection-timeout codes count, and only when there is a
        // context to read the string. Otherwise the exception's own message is returned, which may
        // be null.
        if (status != null && (status.getCode() == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode()
                || status.getCode() == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode()) && context != null) {
            return context.getString(R.string.chat_network_unavailable);
        }
        return e.getMessage();
    }
}
