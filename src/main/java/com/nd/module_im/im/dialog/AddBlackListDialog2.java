/*
 * Confirms and performs adding one contact to the blacklist, supplying FriendActionDialog with the
 * SDK call and the texts for its outcome.
 */
package com.nd.module_im.im.dialog;

import android.content.Context;
import android.os.Handler;

import com.nd.module_im.R;
import com.nd.module_im.im.activity.FriendDetailActivity;

import nd.sdp.android.im.sdk._IMManager;

/**
 * Puts the contact on the blacklist, once confirmed.
 */
public class AddBlackListDialog2 extends FriendActionDialog {
    public AddBlackListDialog2(Context context, String contactId, String name, Handler handler) {
        // UPDATE_BLACKLIST_CFG and the handler go to the base dialog together with the
        // chat_add_blacklist title.
        super(context, contactId, name, handler, FriendDetailActivity.UPDATE_BLACKLIST_CFG, R.string.chat_add_blacklist);
    }

    @Override
    protected boolean doAction() throws Exception {
        // SDK exceptions are not caught here and pass to the caller.
        return _IMManager.instance.getMyFriends().addBlackList(mContactId);
    }

    @Override
    protected int getSuccessText() {
        return R.string.blacklist_add_success;
    }

    @Override
    protected int getFailText() {
        return R.string.blacklist_add_fail;
    }
}
