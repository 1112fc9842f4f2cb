/*
 * Consumes both the down and up events of the back key and moves the task behind others only on
 * the up, so one press backgrounds the app once. Every other key is returned unhandled.
 */
package com.nd.component.defaultBusiness;

import android.app.Activity;
import android.view.KeyEvent;

import com.nd.component.ICallForKeyCodeBack;

/**
 * The back key acts as the home key: the app's task goes to the background and the main
 * container stays as it is.
 */
public class CallForKeyCodeBackIsHomeImp implements ICallForKeyCodeBack {

	@Override
	public boolean callForKeyCodeBack(Activity activity, KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.moveTaskToBack(true);
		}
		return true;
	}
}
