/*
 * Adapts the shared chat fragment to read-only system conversations: the bottom input view and
 * blacklist header icon are hidden, the add header icon is shown, and gotoDetail does nothing.
 */
package com.nd.module_im.im.fragment;

import android.view.View;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class ChatFragment_System extends ChatFragment {

    @Override
    protected void initConversation() throws IMException {
        mContactId = getArguments().getString("contactId");
        String conversationId = getArguments().getString("conversationId");
        mConversation = _IMManager.instance.getConversation(conversationId);
        afterInitConversation();
    }

    @Override
    protected void gotoDetail() {

    }

    @Override
    protected boolean specialProcess(SDPMessage message) {
        if (message instanceof ControlMessage) {
            return true;
        } else {
            // Control messages are treated as handled here; every other message falls back to the
            // inherited handling.
            return super.specialProcess(message);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Applied after super.initView so these visibilities are the ones left in place.
        mBottomView.setVisibility(View.GONE);
        mIvHeaderBlacklist.setVisibility(View.GONE);
        mIvHeaderAdd.setVisibility(View.VISIBLE);
    }
}
