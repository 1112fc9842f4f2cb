/*
 * Splash screen that shows an optional configured launch image, then routes either to the
 * configured finish page or to GuideActivity. LaunchTask reads the welcome flag off the main
 * thread and waits 500 ms; its onPostExecute navigates and closes this activity.
 */
package com.nd.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.guide.GuideComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.ui.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.dependency.nd.com.guide.R;

public class LaunchActivity extends Activity {
    Intent mIntent;
    Context mCtx;
    private GuideComponent mCom;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_layout_launch);
        // 获取配置的各个属性
        mCom = (GuideComponent) AppFactory.instance().getComponent("com.nd.social.greenhandguide");
        String imageName = mCom.getProperty("LaunchImage");
        // When LaunchImage is empty, the layout's own image is left as it is.
        if (!TextUtils.isEmpty(imageName)) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_splash);
            String currentEnv = ProtocolUtils.getLocalConfig();
            String prePath  = ProtocolUtils.getConfigPrePath(this,currentEnv);
            String filePath = "assets://" + prePath + "/" + imageName;
            ImageLoader.getInstance().displayImage(filePath, imageView);
        }
        mCtx = this;
        new LaunchTask().execute();
    }

    private class LaunchTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

			// True once the guide's leave button has been pressed at least once.
			Boolean goDirectLogin = Utils.hasShowWelcome(mCtx) ? true : false;

     		try {
     			// Keeps the splash on screen for at least half a second; an interruption is only
     			// logged, and the flag is still returned.
     			Thread.sleep(500);
     		} catch (InterruptedException e) {
     			e.printStackTrace();
     		}

            return goDirectLogin;
        }

        @Override
        protected void onPostExecute(Boolean goDirectLogin) {

        	String imageName = mCom.getProperty("GuideImage1");
            // Goes straight to the finish page when the guide was already shown or no GuideImage1
            // is configured, since GuideActivity needs at least one image.
            if (goDirectLogin || TextUtils.isEmpty(imageName)) {
				String url = mCom.getProperty("FinishGuidePage", "cmp://com.nd.sdp.uc_component/login");
				AppFactory.instance().goPage(LaunchActivity.this, url);
				finish();
			} else {
                mIntent = new Intent(LaunchActivity.this, GuideActivity.class);
                startActivity(mIntent);
                finish();
            }
        }
    }
}
