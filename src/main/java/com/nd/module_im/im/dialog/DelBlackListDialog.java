/*
 * Confirms and performs removing one contact from the blacklist, supplying FriendActionDialog with
 * the SDK call and the texts for its outcome.
 */
package com.nd.module_im.im.dialog;

import android.content.Context;
import android.os.Handler;

import com.nd.module_im.R;
import com.nd.module_im.im.activity.FriendDetailActivity;

import nd.sdp.android.im.sdk._IMManager;

/**
 * Takes the contact off the blacklist, once confirmed.
 */
public class DelBlackListDialog extends FriendActionDialog {
    public DelBlackListDialog(Context context, String contactId, String name, Handler handler) {
        // Uses the same UPDATE_BLACKLIST_CFG code as adding to the blacklist, with the
        // chat_del_blacklist title.
        super(context, contactId, name, handler, FriendDetailActivity.UPDATE_BLACKLIST_CFG, R.string.chat_del_blacklist);
    }

    @Override
    protected boolean doAction() throws Exception {
        // SDK exceptions are not caught here and pass to the caller.
        return _IMManager.instance.getMyFriends().removeBlackList(mContactId);
    }

    @Override
    protected int getSuccessText() {
        return R.string.blacklist_remove_success;
    }

    @Override
    protected int getFailText() {
        return R.string.blacklist_unkown_error;
    }
}
