/*
 * Two overloads show a short toast, one from a string resource id and one from literal text;
 * Toast.makeText needs a thread with a Looper, so call these from the UI thread.
 */
package com.nd.android.sdp.module_file_explorer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the file explorer.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void display(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void display(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
