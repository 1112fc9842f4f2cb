/*
 * Shows a screen that cannot be closed by touching outside it and leads the user out of the
 * signed-in session. Confirm and the back key both call doOffline. doOffline turns off the
 * "offline_interceptor" send interceptor, opens the logout page through AppFactory and raises
 * EVENT_FORCE_OFFLINE with no parameters.
 */
package com.nd.module_im.common.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.module_im.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.AppDelegate;

public class ForceOfflineActivity extends BaseActivity {

    public static final String EVENT_FORCE_OFFLINE = "im_force_offline";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		this.setContentView(R.layout.chat_activity_force_offline);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				doOffline();
			}} );
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press acts, so holding the key does not repeat the
        // logout.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doOffline();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	private void doOffline(){
		AppDelegate.registerSendInterceptorStatus("offline_interceptor", false);
        AppFactory.instance().goPage(this, "cmp://com.nd.sdp.uc_component/logout");
        AppFactory.instance().triggerEvent(this, EVENT_FORCE_OFFLINE, null);
	}
}
