/*
 * A static helper that shows a ProgressDialog with a title and message and returns it, so the
 * caller can dismiss it later.
 */
package com.nd.sdf.activityui.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框帮助工具
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * 显示一个进度对话框
     */
    public static ProgressDialog showProgressDialog_(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }
}
