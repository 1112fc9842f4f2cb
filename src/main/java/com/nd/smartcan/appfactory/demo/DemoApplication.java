package com.nd.smartcan.appfactory.demo;

import android.app.Application;

import com.nd.smartcan.appfactory.AppFactory;

/** The app: starts AppFactory, which starts the components, with the app's context. */
public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppFactory.instance().init(this);
    }
}
