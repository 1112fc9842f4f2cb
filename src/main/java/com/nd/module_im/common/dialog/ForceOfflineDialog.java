/*
 * Builds the alert shown when the connection conflicts and the user is forced offline; the caller
 * still has to create or show it. Its one button turns off the status registered as
 * offline_interceptor, opens the logout page through AppFactory and closes the dialog.
 */
package com.nd.module_im.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.module_im.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.AppDelegate;

/**
 * 强制下线对话框
 *
 */
public class ForceOfflineDialog extends AlertDialog.Builder {
	public ForceOfflineDialog(final Context context) {
		super(context);
		setMessage(R.string.chat_connect_conflict);
		setPositiveButton(getContext().getString(R.string.chat_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppDelegate.registerSendInterceptorStatus("offline_interceptor", false);
				AppFactory.instance().goPage(context, "cmp://com.nd.sdp.uc_component/logout");
				dialog.dismiss();
			}
		});
		setTitle(R.string.chat_force_offline);
	}
}
