/*
 * A singleton built when the class loads. It hands every request to AppUpdate with a new default
 * listener for the given context and true as the last argument.
 */
package com.nd.component.update;

import android.content.Context;

/**
 * Entry for a user-asked update check: the result is always shown (a newer version opens the
 * update dialog, none or an error gives a toast).
 */
public final class AppUpdateAgent {
    private static final AppUpdateAgent INSTANCE = new AppUpdateAgent();

    private AppUpdateAgent() {
    }

    public static AppUpdateAgent getInstance() {
        return INSTANCE;
    }

    public void update(Context context, String packageName) {
        AppUpdate.instance().update(context, packageName, new AppUpdate.DefaultUpdateListener(context), true);
    }
}
