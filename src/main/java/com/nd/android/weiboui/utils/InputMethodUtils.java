/*
 * Static wrappers over InputMethodManager for showing and hiding the keyboard. Both hide paths end
 * in collapseSoftInputMethod, which needs the window token of an attached view.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtils {

	public static void showSoftInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// The keyboard is shown for the focused view, so focus is moved to the target first.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		if (view != null) {
			// A view not attached to a window has a null token, which makes this a no-op.
			collapseSoftInputMethod(context, view.getWindowToken());
		}
	}

	public static void collapseSoftInputMethod(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
