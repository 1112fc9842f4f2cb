/*
 * Turns a failure from a group operation into text for a toast. The int overload resolves the
 * resource through the global context, then defers to the string overload.
 */
package com.nd.module_im.group.exception;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 群操作异常的提示文字: the server's own message where the error carries one (or
 * the text of a plain Throwable made by the screens), else the default.
 */
public final class GroupExceptionUtil {

    private GroupExceptionUtil() {
    }

    public static String getExceptionMessage(Throwable e, int defaultMessage) {
        Context context = IMGlobalVariable.getContext();
        return getExceptionMessage(e, context.getString(defaultMessage));
    }

    public static String getExceptionMessage(Throwable e, String defaultMessage) {
        // For the two SDK exception types only the extra error info is read. For example, a
        // RuntimeException with a message still yields the default, because only an exact
        // Throwable passes the class check.
        String message = null;
        if (e instanceof ResourceException) {
            ResourceException re = (ResourceException) e;
            if (re.getExtraErrorInfo() != null) {
                message = re.getExtraErrorInfo().getMessage();
            }
        } else if (e instanceof DaoException) {
            DaoException de = (DaoException) e;
            if (de.getExtraErrorInfo() != null) {
                message = de.getExtraErrorInfo().getMessage();
            }
        } else if (e != null && e.getClass() == Throwable.class) {
            // a plain Throwable is how the screens pass their own readable text along
            message = e.getMessage();
        }
        // A null or empty message, such as error info with no text, falls back to the default.
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }
}
