/*
 * Shows a splash screen until AppFactory reports it is initialized, then opens the page given by
 * the "launcher" environment value. onCreate starts SleepTask, whose background polling result
 * reaches onPostExecute on the UI thread, where navigation and finish take place.
 */
package com.nd.smartcan.appfactory.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.LogHandler;

/**
 * 等待启动动画
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有任务被带到前台时直接关闭，不重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Kept so onPostExecute has a Context for goPage.
        mContext = this;
        new SleepTask().execute();
    }


    public class SleepTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean isInitializeAppFactorySuccess = false;
            // At most three checks, sleeping one second after each failed one; if initialization
            // is done by the second check, true comes back after about one second.
            for (int i=0; i<3; i++) {
                if (AppFactory.instance().isInited()) {
                    isInitializeAppFactorySuccess = true;
                    break;
                } else {
                    try {
                        LogHandler.i(TAG, "等待初始化完成-----------------------"+i);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return isInitializeAppFactorySuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LogHandler.i(TAG, "isInitializeAppFactorySuccess the result is  " + result);
            if (result) {
                String launcherUrl = AppFactory.instance().getEnvironment("launcher");
                LogHandler.i(TAG, " launcherUrl value is " + launcherUrl);
                // Opens the page and closes the splash only when a non-empty launcher URL is
                // configured.
                if (!TextUtils.isEmpty(launcherUrl)) {
                    AppFactory.instance().goPage(mContext, launcherUrl);
                    finish();
                }
            }
        }

    }
}
