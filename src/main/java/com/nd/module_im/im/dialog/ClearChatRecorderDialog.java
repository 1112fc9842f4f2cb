/*
 * Asks for confirmation, then deletes every message of the given conversation and shows a toast
 * with the result.
 */
package com.nd.module_im.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * Deletes all messages of the chat with the contact, once confirmed.
 */
public class ClearChatRecorderDialog extends AlertDialog {

    public ClearChatRecorderDialog(final Context context, String contactId, final Conversation conversation) {
        super(context);
        setTitle(R.string.chat_clear_chat_history);
        setMessage(context.getString(R.string.chat_sure_clear_chat_history));
        // A null listener means the cancel button only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.chat_cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.chat_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null conversation counts as a failure, so the user sees the failure toast
                // instead of a crash.
                boolean done = conversation != null && conversation.deleteAllMessages();
                ToastUtils.display(context, done ? R.string.chat_deleted : R.string.chat_delete_all_message_failed);
            }
        });
    }
}
