/*
 * Contract for one chat list row: it exposes its view, binds and returns one message, and accepts
 * a long-click listener.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

import android.view.View;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

public interface IChatListItem {
    View getView();

    void setData(SDPMessage model);
    SDPMessage getData();
    void setLongClickListener(View.OnLongClickListener onLongClickListener);
}
