/*
 * Builds a confirmation dialog for forwarding a message to a contact or group. The constructor
 * validates its arguments, fills the message with the target's resolved name, adds Cancel and OK
 * buttons that report to a Callback, and sets the title. The caller still has to create or show
 * the dialog from this builder.
 */
package com.nd.module_im.group.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserCacheDao;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

public class TransmitMsgDialog extends AlertDialog.Builder {

    private Context mContext;
    private String mContactId;
    private EntityGroupType mEntityGroupType;

    /**
     * Throws IllegalArgumentException when context, bundle, contactId or entityGroupType is null.
     * convId is not checked.
     */
    public TransmitMsgDialog(Context context, Bundle bundle, String contactId, String convId, EntityGroupType entityGroupType, final Callback callback) throws IllegalArgumentException {
        super(context);
        if (context == null || bundle == null || contactId == null || entityGroupType == null) {
            throw new IllegalArgumentException();
        } else {
            mContactId = contactId;
            mContext = context;
            mEntityGroupType = entityGroupType;
            setDisplay();
            setListener(callback);
            setTitle(R.string.chat_forward_msg);
        }
    }

    /**
     * Groups take their name from NameCache with the flag set to true. Any other type first tries
     * the nickname from the cached user list and falls back to NameCache when that name is empty.
     */
    public void setDisplay() {
        String name = "";

        if (mEntityGroupType.equals(EntityGroupType.GROUP)) {
            name = NameCache.instance.getName(mContext, mContactId, true);
        } else {
            try {
                UserCacheDao userCacheDao = new UserCacheDao();
                userCacheDao.setObjId(mContactId);
                User user = userCacheDao.getFromListCache();
                if (user!=null){
                    name = user.getNickName();
                }
            } catch (Exception e) {
                // A failure in the user cache is swallowed, so name stays empty and the NameCache
                // fallback below still supplies a name.
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(name)) {
                // 点对点会话
                name = NameCache.instance.getName(mContext, mContactId);
            }
        }

        // The resolved name fills the format placeholder of the confirm string, and it can be
        // empty if every lookup returns nothing.
        setMessage(String.format(mContext.getResources().getString(R.string.chat_confirm_forward_to), name));
    }


    /**
     * The callback is called without a null check, so it must be non-null before either button is
     * clicked.
     */
    public void setListener(final Callback callback) {
        setNegativeButton(R.string.chat_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(false);
                dialog.dismiss();
            }

        });
        setPositiveButton(R.string.chat_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives true from OK and false from Cancel, and each is sent before the dialog is
     * dismissed.
     */
    public interface Callback {
        void onResult(boolean result);
    }
}
