package com.nd.smartcan.appfactory.demo;

import android.app.Application;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.datalayer.manager.SdkManager;

/** The app: starts AppFactory, which starts the components, with the app's context. */
public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.sharedManager().init(this);
        AppFactory.instance().init(this);
    }
}
