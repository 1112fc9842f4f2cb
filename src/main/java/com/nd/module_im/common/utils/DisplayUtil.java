/*
 * Converts density-independent sizes to pixels and reads the screen width, both from the context's
 * display metrics.
 */
package com.nd.module_im.common.utils;

import android.content.Context;

/**
 * Sizes on the screen.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 1.5 gives 15.5, which truncates to 15, while 3dp gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
