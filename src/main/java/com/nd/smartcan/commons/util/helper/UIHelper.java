/*
 * Gives the same result as Tools.dipToPx, to which its one method delegates.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;

/** Screen unit helpers. */
public final class UIHelper {
    private UIHelper() {
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dip) {
        return Tools.dipToPx(context, dip);
    }
}
