/*
 * Launches MyContactActivity and holds the listener that will receive its result. Single-select
 * overloads store an OnOrgTreeResultListner and set IS_MULTISELECTED to false. Multi-select
 * overloads store an OnOrgTreeMultiResultListener, set it to true and add NUM_LIMIT only when the
 * limit is positive. Each shorter overload fills its missing arguments with null or -1 and
 * delegates to one of the two full versions. The activity later calls callBack with one User or a
 * list; each delivers once and then nulls its listener, and clear drops both when the activity
 * ends. Because the listeners live on one process-wide instance, opening another tree of the same
 * kind replaces the pending listener.
 */
package com.nd.android.mycontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.mycontact.inter.OnOrgTreeMultiResultListener;
import com.nd.android.mycontact.inter.OnOrgTreeResultListner;
import com.nd.smartcan.accountclient.core.User;

import java.util.List;

public class OrgTreeManager {
	
	private static volatile OrgTreeManager instance = null;
	
	//树是否多选
	public static final String IS_MULTISELECTED = "is_multiselected";
	
	//树的标题
	public static final String TREE_TITLE = "tree_title";
	
	//限制时显示的提醒文字
	public static final String LIMIT_TIPS = "limit_tips";
	
	//多选的数量限制
	public static final String NUM_LIMIT = "num_limit";
	
	//受限制的用户
	public static final String LIMIT_USERS = "limit_users";
	
	/**
	 * There is one pending listener of each kind, set by openOrgTree and nulled by callBack or
	 * clear.
	 */
	private OnOrgTreeResultListner listner;
	private OnOrgTreeMultiResultListener multiResultListener;
	
	private OrgTreeManager() {}
	
	/**
	 * Lazily creates the single instance; the method is synchronized, so concurrent first calls
	 * cannot create two.
	 */
	public synchronized static OrgTreeManager getInstance() {
		if (instance == null) {
			instance = new OrgTreeManager();
		}
		return instance;
	}
	
	public void openOrgTree(Context context, OnOrgTreeResultListner listner) {
		openOrgTree(context, null, null, null, listner);
	}
	
	public void openOrgTree(Context context, long[] limitUsers, OnOrgTreeResultListner listner) {
		// Passes a null title, which resolves to the (Context, String, long[],
		// OnOrgTreeResultListner) overload.
		openOrgTree(context, null, limitUsers, listner);
	}
	
	public void openOrgTree(Context context, long[] limitUsers, String limitTips, OnOrgTreeResultListner listner) {
		openOrgTree(context, null, limitUsers, limitTips, listner);
	}
	
	public void openOrgTree(Context context, String treeTitle, OnOrgTreeResultListner listner) {
		openOrgTree(context, treeTitle, null, listner);
	}
	
	public void openOrgTree(Context context, String treeTitle, long[] limitUsers, OnOrgTreeResultListner listner) {
		openOrgTree(context, treeTitle, limitUsers, null, listner);
	}
	
	public void openOrgTree(Context context, String treeTitle, long[] limitUsers, String limitTips, OnOrgTreeResultListner listner) {
		// Only the single-select listener is replaced here; a multi-select listener that is
		// already stored stays as it is.
		this.listner = listner;
		Intent it = new Intent(context, MyContactActivity.class);
		if (treeTitle != null) {
			it.putExtra(OrgTreeManager.TREE_TITLE, treeTitle);
		}
		if (limitUsers != null) {
			it.putExtra(LIMIT_USERS, limitUsers);
		}
		if (!TextUtils.isEmpty(limitTips)) {
			it.putExtra(OrgTreeManager.LIMIT_TIPS, limitTips);
		}
		// Single mode never puts NUM_LIMIT, so the activity reads 0 and applies no count limit.
		it.putExtra(OrgTreeManager.IS_MULTISELECTED, false);
		// Starting an activity from a non-Activity context, such as an application or service,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}
	
	/**
	 * @param numLimit 限制选中数量，-1代表不限制
	 */
	public void openOrgTree(Context context, String treeTitle, int numLimit, long[] limitUsers, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, treeTitle, numLimit, limitUsers, null, multiResultListener);
	}
	
	/**
	 * @param numLimit 限制选中数量，-1代表不限制
	 */
	public void openOrgTree(Context context, String treeTitle, int numLimit, long[] limitUsers, String limitTips, OnOrgTreeMultiResultListener multiResultListener) {
		this.multiResultListener = multiResultListener;
		Intent it = new Intent(context, MyContactActivity.class);
		if (treeTitle != null) {
			it.putExtra(TREE_TITLE, treeTitle);
		}
		// A limit of -1 or 0 leaves the extra out, and the activity then defaults to 0, meaning no
		// limit.
		if (numLimit > 0) {
			it.putExtra(NUM_LIMIT, numLimit);
		}
		if (limitUsers != null) {
			it.putExtra(LIMIT_USERS, limitUsers);
		}
		if (!TextUtils.isEmpty(limitTips)) {
			it.putExtra(OrgTreeManager.LIMIT_TIPS, limitTips);
		}
		it.putExtra(IS_MULTISELECTED, true);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}
	
	/**
	 * 只限制选择器数量
	 */
	public void openOrgTree(Context context, String treeTitle, int numLimit, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, treeTitle, numLimit, null, null, multiResultListener);
	}
	
	public void openOrgTree(Context context, String treeTitle, OnOrgTreeMultiResultListener multiResultListener) {
		// -1 is the no-limit value documented on numLimit.
		openOrgTree(context, treeTitle, -1, null, null, multiResultListener);
	}
	
	public void openOrgTree(Context context, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, null, -1, null, null, multiResultListener);
	}
	
	public void openOrgTree(Context context, int numLimit, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, null, numLimit, null, null, multiResultListener);
	}
	
	public void openOrgTree(Context context, int numLimit, long[] limitUsers, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, null, numLimit, limitUsers, null, multiResultListener);
	}
	
	public void openOrgTree(Context context, int numLimit, long[] limitUsers, String limitTips, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, null, numLimit, limitUsers, limitTips, multiResultListener);
	}
	
	public void openOrgTree(Context context, long[] limitUsers, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, null, -1, limitUsers, null, multiResultListener);
	}
	
	public void openOrgTree(Context context, long[] limitUsers, String limitTips, OnOrgTreeMultiResultListener multiResultListener) {
		openOrgTree(context, null, -1, limitUsers, limitTips, multiResultListener);
	}
	
	/**
	 * The listener is nulled even when it was already absent, so a second call delivers nothing;
	 * the multi-select listener is left untouched.
	 */
	protected void callBack(User user) {
		if (listner != null) {
			listner.OnResult(user);
		}
		listner = null;
	}
	
	/**
	 * Like the single-user callback, this delivers the list at most once per openOrgTree and
	 * clears only the multi-select listener.
	 */
	protected void callBack(List<User> list) {
		if (null != multiResultListener) {
			multiResultListener.OnResult(list);
		}
		multiResultListener = null;
	}
	
	/**
	 * Called from the activity's release, so a tree closed with the back button or the left button
	 * drops any pending listener without calling it.
	 */
	public void clear() {
		multiResultListener = null;
		listner = null;
	}
}
