/*
 * Long-click entry that copies a text message's text to the system clipboard; isEnable records the
 * message that onClick later copies.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.content.Context;
import android.text.ClipboardManager;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

public class MenuItemCopy implements IChatListLongClickMenu {
    /**
     * Holds the last message passed to isEnable; onClick copies from it.
     */
    private SDPMessage mMessage;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_copy);
    }

    @Override
    public void onClick(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The instanceof guard keeps the cast from failing; any message that is not a TextMessage
        // leaves the clipboard unchanged.
        if (mMessage instanceof TextMessage) {
            cm.setText(((TextMessage)mMessage).getText());
        }
    }

    @Override
    public boolean isEnable(SDPMessage message) {
        mMessage = message;
        String contentType = message.getContentType();
        ContentType type = ContentType.getTypeByString(contentType);
        return type == ContentType.TEXT;
    }

    @Override
    public boolean equals(Object o) {
        // Any two MenuItemCopy instances are equal, so the factory's contains check registers this
        // entry only once.
        if (o != null && o instanceof MenuItemCopy) {
            return true;
        }
        return super.equals(o);
    }
}
