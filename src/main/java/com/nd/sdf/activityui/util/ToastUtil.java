/*
 * Shows Android toasts in three ways: plain system toasts with a null-context guard, centred
 * toasts built on one shared custom layout, and a single reusable toast for repeated messages.
 * Custom toasts reuse the layout view held in a weak reference until it is collected. The single
 * toast is kept in a static field and re-shown when its message and duration match.
 */
package com.nd.sdf.activityui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdf.activityui.R;

import java.lang.ref.WeakReference;

/**
 * Toast帮助工具
 *
 */
public final class ToastUtil {
    public static final String TAG = ToastUtil.class.getSimpleName();
    /**
     * Weak so the cached layout view can be reclaimed; initToastLayout inflates it again when
     * get() returns null.
     */
    public static WeakReference<View> mToastCustomeView;
	private ToastUtil(){}

	public static void showLongToast(Context mCtx, String msg) {
		// A null context makes each plain helper return without showing anything.
		if (mCtx == null) {
			return;
		}
		Toast.makeText(mCtx, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context mCtx, int resId) {
		if (mCtx == null) {
			return;
		}
		Toast.makeText(mCtx, resId, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context mCtx, String msg) {
		if (mCtx == null) {
			return;
		}
		Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context mCtx, int resId) {
		if (mCtx == null) {
			return;
		}
		Toast.makeText(mCtx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast4Debug(Context mCtx, String msg) {
		if (mCtx == null) {
			return;
		}
		Toast.makeText(mCtx, msg, Toast.LENGTH_LONG).show();
	}

    public static void showShortCustomToast(Context ctx, String msg) {
		showCustomeToast(ctx, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

    public static void showLongCustomToast(Context ctx, String msg) {
		showCustomeToast(ctx, msg, Toast.LENGTH_LONG, Gravity.CENTER);
	}
	
	private static void showCustomeToast(Context ctx, String msg, int duration, int gravity) {
		if (ctx == null)   {
			return;
		}
        Toast toast = initToastLayout(ctx, msg);
        toast.setGravity(gravity, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}

	private static Toast initToastLayout(Context ctx, String msg) {
        View view = null;
        // Reuse the previously inflated view if it is still reachable, otherwise inflate
        // act_toast_layout and cache the new view.
        if (mToastCustomeView != null) {
            view = mToastCustomeView.get();
        }
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            view = inflater.inflate(R.layout.act_toast_layout, null);
            mToastCustomeView = new WeakReference<View>(view);
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_toast);
        tv.setText(msg);
		Toast toast = new Toast(ctx.getApplicationContext());
        toast.setView(view);
        return toast;
    }

	/**
	 * Show single Toast during the specific time
	 * 
	 * @param mCtx context
	 * @param during toast duration
	 * @param id string resource id
	 */
	public static void showSingleToast(Context mCtx, int during, int id) {
		// A failed string lookup, including one on a null context, is printed and swallowed, so
		// nothing is shown.
		try {
			showSingleToast(mCtx, during, mCtx.getString(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Toast singleToast = null;

	/**
	 * Show single Toast during the specific time
	 *
	 * @param mCtx context
	 * @param during toast duration
	 * @param msg message text
	 */
	public static void showSingleToast(Context mCtx, int during, String msg) {
		// A null or empty message shows nothing.
		if (!TextUtils.isEmpty(msg)) {
			try {
				// The view tag stores the last message; if both text and duration match, the
				// existing toast is updated and re-shown instead of a new one being made.
				if (singleToast != null) {
					if (msg.equals(singleToast.getView().getTag().toString())
							&& singleToast.getDuration() == during) {
						singleToast.setText(msg);
					} else {
						singleToast = Toast.makeText(mCtx, msg, during);
					}
				} else {
					singleToast = Toast.makeText(mCtx, msg, during);
					singleToast.getView().setTag(msg);
				}

				singleToast.getView().setTag(msg);
				singleToast.show();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(mCtx, msg);
			}
		}
	}
}
