/*
 * Contract for one chat bottom-menu entry with a label, an icon resource and a click action. The
 * factory calls isEnable for each conversation to decide whether it is shown, then forwards taps
 * through onClick and activity resume and destroy events to it.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 应用
 */
public interface IBottomFunction {

    String getLabel(Context ctx);

    int getAppResId();

    boolean isEnable(Conversation conversation);

    void onActivityResume(Context context);

    void onActivityDestroy(Context context);

    void onClick(Context context, IBottomFunctionDataSwitcher switcher);

}
