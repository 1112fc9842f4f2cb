/*
 * Callback fired when the user taps the retry view.
 */
package com.nd.sdf.activityui.base;

/**
 * 重试按钮点击监听
 */
public interface ActOnReloadClickedListener {

    void onReloadClicked();
}
