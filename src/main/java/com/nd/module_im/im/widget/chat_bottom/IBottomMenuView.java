/*
 * Base for a LinearLayout menu in the chat's bottom area; subclasses react when that area is shown
 * or hidden.
 */
package com.nd.module_im.im.widget.chat_bottom;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A menu shown in place of the chat's input bar (an official account's menu); told when its area
 * shows and hides.
 */
public abstract class IBottomMenuView extends LinearLayout {

    public IBottomMenuView(Context context) {
        super(context);
    }

    public abstract void onMenuAreaShow();

    public abstract void onMenuAreaHide();
}
