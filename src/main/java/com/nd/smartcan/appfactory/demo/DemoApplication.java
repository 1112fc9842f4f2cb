/*
 * Sets up the Remember preference store and the SDK before AppFactory, so both are ready before
 * any component's onInit runs.
 */
package com.nd.smartcan.appfactory.demo;

import android.app.Application;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.tumblr.remember.Remember;

/**
 * The app: sets up the preference store the chat input reads and the SDK's application, then
 * starts AppFactory, which starts the components, with the app's context.
 */
public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Remember.init(this, getPackageName());
        SdkManager.sharedManager().init(this);
        AppFactory.instance().init(this);
    }
}
