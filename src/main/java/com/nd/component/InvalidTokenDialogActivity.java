/*
 * Shows a modal dialog that cannot be dismissed by touching outside it or by the back key. Its OK
 * button opens the user-centre logout page through AppFactory, and a "finish all activity"
 * broadcast closes it.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

public class InvalidTokenDialogActivity extends Activity {
	/*uc_component*/
	private static final String UC_COMPONENT_LOGOUT = "cmp://com.nd.sdp.uc_component/logout";
	static final String EVENT_UC_LOGOUT = "uc_on_logout";

	private static final String TAG = "InvaildTokenDialogActivity";
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.maincomponent_activity_invalid_token_dialog);
        
        Button btnOk = (Button)findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Logger.d(TAG, "send logout success event");
                
                // Navigation goes through AppFactory's page routing with the uc_component logout
                // URI, not through a direct Intent.
                AppFactory.instance().goPage(InvalidTokenDialogActivity.this, UC_COMPONENT_LOGOUT);
            }
        });
        
        IntentFilter filter = new IntentFilter();
		filter.addAction("finish all activity");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("finish all activity")) {
					finish();
				}
			}
		};
		
		registerReceiver(mReceiver, filter);
	}
	
	/**
	 * An empty body swallows the back key so the dialog stays open until OK is pressed.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		super.onDestroy();
	}
}
