/*
 * Reads and writes the single flag that records whether the welcome guide has been shown, through
 * SharePrefUtil under a fixed key, which reads as false until it is first saved.
 */
package com.nd.ui;

import android.content.Context;

public final class Utils {

    private static final String SP_NAME = "Volunteer_config";

    private static final String SHOW_WELCOME = "show_welcome_v";

    public static boolean hasShowWelcome(Context ctx) {
        return SharePrefUtil.getBoolean(ctx, SHOW_WELCOME, false);
    }

    public static void setHasShowWelcome(Context ctx, boolean hasShow) {
        SharePrefUtil.saveBoolean(ctx, SHOW_WELCOME, hasShow);
    }
}
