/*
 * Confirms and performs removing one contact from the friend list, supplying FriendActionDialog
 * with the SDK call and the texts for its outcome.
 */
package com.nd.module_im.im.dialog;

import android.content.Context;
import android.os.Handler;

import com.nd.module_im.R;
import com.nd.module_im.im.activity.FriendDetailActivity;

import nd.sdp.android.im.sdk._IMManager;

/**
 * Removes the contact from the user's friends, once confirmed.
 */
public class DeletFriendDialog extends FriendActionDialog {
    public DeletFriendDialog(Context context, String contactId, String name, Handler handler) {
        // UPDATE_FRIEND_CFG, unlike the blacklist dialogs' code, goes to the base dialog with the
        // handler and the chat_delete_contact title.
        super(context, contactId, name, handler, FriendDetailActivity.UPDATE_FRIEND_CFG, R.string.chat_delete_contact);
    }

    @Override
    protected boolean doAction() throws Exception {
        // SDK exceptions are not caught here and pass to the caller.
        return _IMManager.instance.getMyFriends().removeFriend(mContactId);
    }

    @Override
    protected int getSuccessText() {
        return R.string.chat_deleted;
    }

    @Override
    protected int getFailText() {
        return R.string.chat_delete_fail;
    }
}
