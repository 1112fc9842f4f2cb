package com.nd.component;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Handles the key events of the main container before its default dispatch.
 */
public interface ICallForKeyCodeBack {
	/**
	 * @return true when the event is consumed
	 */
	boolean callForKeyCodeBack(Activity activity, KeyEvent event);
}
