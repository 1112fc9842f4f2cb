/*
 * Shows Android Toast messages. The long and short helpers build a fresh Toast on each call and do
 * nothing when the context is null. showSingleToast keeps one shared static Toast and tags its
 * view with the shown text, so a later call with the same text and duration updates that Toast
 * instead of making a new one.
 */
package com.nd.sdf.activity.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 相关Toast工具类
 *
 */
public final class ToastUtil {
    public static final String TAG = ToastUtil.class.getSimpleName();

    /**
     * Shared across all showSingleToast calls and replaced whenever the message or duration
     * changes.
     */
    public static Toast singleToast = null;
    public static WeakReference<View> mToastCustomeView;

    private ToastUtil() {
    }

    /**
     * 显示较长时间的Toast
     *
     * @param ctx
     * @param message
     */
    public static void showLongToast(Context ctx, String message) {
        // A null context is ignored without a message.
        if (ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示较长时间的Toast
     *
     * @param ctx
     * @param resId
     */
    public static void showLongToast(Context ctx, int resId) {
        if (ctx != null) {
            Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示较短时间的Toast
     *
     * @param ctx
     * @param message
     */
    public static void showShortToast(Context ctx, String message) {
        if (ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示较短时间的Toast
     *
     * @param ctx
     * @param resId
     */
    public static void showShortToast(Context ctx, int resId) {
        if (ctx != null) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示普通Toast信息
     *
     * @param mCtx Context
     * @param time 显示时间
     * @param strId 信息资源Id
     */
    public static void showSingleToast(Context mCtx, int time, int strId) {
        // If the context is null or the resource id is unknown, the exception is caught and
        // printed, and no toast is shown.
        try {
            showSingleToast(mCtx, time, mCtx.getString(strId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示普通Toast信息
     *
     * @param mCtx
     * @param time
     * @param message
     */
    public static void showSingleToast(Context mCtx, int time, String message) {
        // Null or empty text returns without showing anything.
        if (!TextUtils.isEmpty(message)) {
            try {
                if (singleToast != null) {
                    // Relies on the tag set by the previous call. If the view or its tag is null,
                    // the exception goes to the catch below.
                    String currentMsg = singleToast.getView().getTag().toString();
                    // The Toast is reused only when both the text and the duration match.
                    // Otherwise a new Toast replaces the shared one.
                    if (message.equals(currentMsg) && singleToast.getDuration() == time) {
                        singleToast.setText(message);
                    } else {
                        singleToast = Toast.makeText(mCtx, message, time);
                    }
                } else {
                    singleToast = Toast.makeText(mCtx, message, time);
                    singleToast.getView().setTag(message);
                }
                // The tag is set again on every path so the next call compares against this
                // message.
                singleToast.getView().setTag(message);
                singleToast.show();
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback always uses the short duration, whatever time was asked for.
                showShortToast(mCtx, message);
            }
        }
    }
}
