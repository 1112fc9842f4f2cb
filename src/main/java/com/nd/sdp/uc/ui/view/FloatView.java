/*
 * An ImageView built with the WindowManager.LayoutParams it should use when added to a window as a
 * floating image.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮窗的图片，带它在窗口中的布局参数.
 */
public class FloatView extends ImageView {
    public FloatView(Context context, WindowManager.LayoutParams params) {
        super(context);
        setLayoutParams(params);
    }
}
