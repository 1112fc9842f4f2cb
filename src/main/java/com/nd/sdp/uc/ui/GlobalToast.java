/*
 * Holds one shared Toast. Each call cancels the previous one before showing the new text, so rapid
 * messages replace one another instead of queuing.
 */
package com.nd.sdp.uc.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 账号组件的提示：同一时间只显示一条，新的提示替换旧的.
 */
public final class GlobalToast {
    private static Toast sToast;

    private GlobalToast() {
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used so the static field never holds on to an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
