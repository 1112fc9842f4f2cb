/*
 * Builds and starts the intents for the chat, search and contact screens, shows and hides the soft
 * keyboard, and shows or dismisses dialogs only while their activity is still alive. Every chat
 * launch goes through getChatIntent, which packs the contact id, conversation id, display name and
 * the chat fragment class picked by the group flag. The dialog helpers skip null arguments and
 * finishing activities, and they catch WindowManager.BadTokenException. The four-argument
 * showProgressDialog creates or reuses a dialog and then passes it to the guarded two-argument
 * overload.
 */
package com.nd.module_im.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nd.module_im.common.activity.ContactActivity;
import com.nd.module_im.common.activity.SearchUserActivity;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.fragment.ChatFragment_P2P;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * activity工具类
 *
 */
public class ActivityUtil {
	/**
	 * The private constructor keeps this a holder of static methods only.
	 */
	private ActivityUtil() {}

	/**
	 * 获取聊天界面的Intent
	 * @param current
	 * @param contactId
	 * @param conversationId
	 * @param name
	 * @param target
	 * @return
	 */
	public static Intent getChatIntent(Context current, String contactId, String conversationId
			, String name, Class<?> target) {
		Intent intent = new Intent(current, ChatActivity.class);
		intent.putExtra("contactId", contactId);
		intent.putExtra("conversationId", conversationId);
		intent.putExtra("name", name);
		// Class implements Serializable, so the fragment class itself is stored under "type" next
		// to the string extras.
		intent.putExtra("type", target);
		return intent;
	}

	/**
	 * 跳转聊天界面
	 * @param current
	 * @param contactId
	 * @param conversationId
	 * @param name
	 * @param isGroup
	 */
	public static void goChatActivity(Context current, String contactId, String conversationId, String name,
			boolean isGroup) {
		Class<?> target;
		// A group chat gets ChatFragment_Group and any other chat gets ChatFragment_P2P;
		// gotoChatActivity makes the same choice.
		if (isGroup) {
			target = ChatFragment_Group.class;
		} else {
			target = ChatFragment_P2P.class;
		}
		current.startActivity(getChatIntent(current, contactId, conversationId, name, target));
	}
	
	/**
	 * 从一个聊天转发到另一个聊天
	 * @param activity
	 * @param contactId
	 * @param conversationId
	 * @param mLocalMsgId
	 * @param contectType
	 * @param isGroup 判断转发到群聊还是单聊
	 */
	public static void gotoChatActivity(Context activity, String contactId,
			String conversationId, String mLocalMsgId, String contectType, boolean isGroup) {
		Class<?> target;
		if (isGroup) {
			target = ChatFragment_Group.class;
		} else {
			target = ChatFragment_P2P.class;
		}
		// The display name is left empty when forwarding. The repost extras below carry the local
		// message id and its content type into the target chat.
		Intent intent = getChatIntent(activity, contactId, conversationId, "", target);
		intent.putExtra("repost_data", mLocalMsgId);
		intent.putExtra("repost_type", contectType);
		intent.putExtra("contactId", contactId);
		activity.startActivity(intent);
	}

	/**
	 * 去搜索Activity
	 * @param activity
	 * @param id
	 * @param name
	 * @param isGroup
	 */
	public static void gotoSerachActivity(Context activity, String id, String name, boolean isGroup) {
		Intent intent = new Intent(activity, SearchUserActivity.class);
		intent.putExtra("name", name);
		// A group search adds the group value of EntityGroupType under "chatType" and puts the id
		// under "groupId". A one-to-one search adds no chatType and puts the id under "contactId".
		if (isGroup) {
			intent.putExtra("chatType",  EntityGroupType.GROUP.getValue());
			intent.putExtra("groupId", id);
		} else {
			intent.putExtra("contactId", id);
		}
		activity.startActivity(intent);
	}

	/**
	 * 进入到联系人Activity
	 * @param context
	 * @param showBackBtn
	 */
	public static void gotoContactActivity(Context context, boolean showBackBtn) {
		Intent intent = new Intent(context, ContactActivity.class);
		intent.putExtra("KEY_SHOW_BACK_BTN", showBackBtn);
		context.startActivity(intent);
	}

	/**
	 * 隐藏请输入法
	 * @param context
	 */
	public static void hideSoftInput(Context context) {
		// Only an Activity has a window and a focused view, so any other context, or null, leaves
		// the keyboard untouched.
		if (context != null && context instanceof Activity) {
			InputMethodManager mImM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			Activity current = (Activity)context;
			// Nothing is done when the window's softInputMode equals SOFT_INPUT_STATE_HIDDEN
			// exactly, or when no view has focus. The focused view's window token is what
			// hideSoftInputFromWindow needs.
			if ((current
					.getWindow()
					.getAttributes().softInputMode 
					!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) 
					&& (current.getCurrentFocus() != null)) {
				// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
				mImM.hideSoftInputFromWindow(
						current.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 显示软输入框
	 * @param context
	 * @param pEtText
	 */
	public static void showSoftInput(Context context, EditText pEtText) {
		if (context != null && context instanceof Activity) {
			InputMethodManager mImM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			Activity current = (Activity)context;
			// Focus is requested first so that getCurrentFocus returns the edit text and the
			// implicit show request targets it.
			pEtText.requestFocus();
			mImM.showSoftInput(current.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 自定义showDialog方法，如果activity没有了，就显示了，
	 * 系统会抛出一个异常信息，没办法才搞个try，catch把这个异常信息抓住了
	 * @param dialog
	 * @param activity
	 */
	public static void showDialog(Dialog dialog, Activity activity) {
		// This guard skips the call when the dialog or activity is null or the activity is
		// finishing. A show against a dead window token still throws BadTokenException, which is
		// printed and not rethrown.
		if (dialog != null && activity != null && !activity.isFinishing()) {
			try {
				dialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 这里判断了activity都没有了就不需要dismiss
	 * 自定义showDialog方法，如果activity没有了，就显示了，
	 * 系统会抛出一个异常信息，没办法才搞个try，catch把这个异常信息抓住了
	 * @param dialog
	 * @param activity
	 */
	public static void DismissDialog(DialogInterface dialog, Activity activity) {
		// This uses the same guard as showDialog, so a dialog whose activity is already finishing
		// is not dismissed here.
		if (dialog != null && activity != null && !activity.isFinishing()) {
			try {
				dialog.dismiss();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 自定义showDialog方法，如果activity没有了，就显示了，
	 * 系统会抛出一个异常信息，没办法才搞个try，catch把这个异常信息抓住了
	 * @param pDialog
	 * @param activity
	 */
	public static void showProgressDialog(ProgressDialog pDialog, Activity activity) {
		// This is the ProgressDialog form of showDialog, with the same null and finishing checks.
		if (pDialog != null && activity != null && !activity.isFinishing()) {
			try {
				pDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 这里判断了activity都没有了就不需要dismiss
	 * 自定义showDialog方法，如果activity没有了，就显示了，
	 * 系统会抛出一个异常信息，没办法才搞个try，catch把这个异常信息抓住了
	 * @param pDialog
	 * @param activity
	 */
	public static void DismissProgressDialog(ProgressDialog pDialog, Activity activity) {
		// This is the ProgressDialog form of DismissDialog, with the same guard and caught
		// exception.
		if (pDialog != null && activity != null && !activity.isFinishing()) {
			try {
				pDialog.dismiss();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The caller should keep the returned dialog. A null dialog is replaced by a new,
	 * non-cancelable one. A dialog that is already showing comes back untouched, so its title and
	 * message are not updated. Any other dialog gets the new title and message and is shown
	 * through the guard.
	 */
	public static ProgressDialog showProgressDialog(Activity pActivity, ProgressDialog pProgressDialog, String title, String message){
		if (pProgressDialog == null){
			pProgressDialog = new ProgressDialog(pActivity);
			pProgressDialog.setCancelable(false);
		} else if (pProgressDialog.isShowing()){
			return pProgressDialog;
		}
		pProgressDialog.setMessage(message);
		pProgressDialog.setTitle(title);
		// Because the argument types are (ProgressDialog, Activity), this call resolves to the
		// guarded two-argument overload and does not recurse.
		showProgressDialog(pProgressDialog, pActivity);
		return pProgressDialog;
	}
}
