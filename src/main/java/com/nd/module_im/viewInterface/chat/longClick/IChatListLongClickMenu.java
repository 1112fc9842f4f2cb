/*
 * Contract for one long-click menu entry: a display label, a per-message enable check and a click
 * action.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.content.Context;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

public interface IChatListLongClickMenu {
        public String getLabel(Context context);
        public boolean isEnable(SDPMessage model);
        public void onClick(Context context);
}
