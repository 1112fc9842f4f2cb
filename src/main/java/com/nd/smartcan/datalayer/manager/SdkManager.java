/*
 * Process-wide holder of the Application object, created eagerly, so sharedManager() never returns
 * null; getApp() returns null until init has run.
 */
package com.nd.smartcan.datalayer.manager;

import android.app.Application;

/** Holds the application for the SDK layer; the app hands it over at start. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private Application mApp;

    private SdkManager() {
    }

    public static SdkManager sharedManager() {
        return INSTANCE;
    }

    /** Called once by the application at start. */
    public void init(Application app) {
        mApp = app;
    }

    public Application getApp() {
        return mApp;
    }
}
