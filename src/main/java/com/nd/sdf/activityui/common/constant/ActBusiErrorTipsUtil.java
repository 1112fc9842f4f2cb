/*
 * Turns error codes into user-facing text from the app's string resources, with the
 * unknown-exception string as the fallback.
 */
package com.nd.sdf.activityui.common.constant;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.sdf.activityui.R;
import com.nd.smartcan.core.restful.Status;

/**
 * <p>业务错误码信息处理，错误码与string的处理</p>
 */
public class ActBusiErrorTipsUtil {


	public static String GetMafErrorTip(Context context,int code){
		String tip = "";
		try {
			// Only the two network statuses have their own text; any other code gives the unknown
			// text followed by ":" and the number, e.g. ":500" for code 500.
			if (code==Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode()) {
				tip = context.getString(R.string.act_str_networkconnectfaild);
			}else if (code==Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode()){
				tip = context.getString(R.string.act_str_connecttimeout);
			}else{
				tip =context.getString(R.string.act_str_unknownexception)+":"+code;
			}

		} catch (Exception e) {
			e.printStackTrace();
			tip =context.getString(R.string.act_str_unknownexception);
		}
		return tip;
	}


	public static String GetBusiErrorTip(Context context,String erroCode){
		String tip = "";
		String afterErrorCode = erroCode;
		try {
			if (!TextUtils.isEmpty(afterErrorCode)) {
				// The resource name drops "ACT/" and underscores and is lower-cased, so
				// "ACT/INVALID_ID" looks up act_str_bue_invalidid.
				afterErrorCode = afterErrorCode.replace("ACT/", "");
				afterErrorCode = afterErrorCode.replace("_", "").toLowerCase();
				// When no such resource exists, getStrIdByName gives 0, getString(0) throws
				// Resources.NotFoundException, and the catch returns the unknown text without the
				// code.
				tip = context.getString(ActBusiErrorTipsUtil.getStrIdByName(context, "act_str_bue_"+afterErrorCode));
				if (!TextUtils.isEmpty(tip)) {
					return tip;
				}else{
					return context.getString(R.string.act_str_unknownexception)+":"+erroCode;
				}
			}else{
				return context.getString(R.string.act_str_unknownexception)+":"+erroCode;
			}

		} catch (Exception e) {
			tip =context.getString(R.string.act_str_unknownexception);
		}
		return tip;
	}

	/**
	 * Returns 0 for a null context or an empty name, and also when getIdentifier finds no string
	 * resource of that name in the app's package.
	 */
	public static int getStrIdByName(Context context,String name){
		if(context==null||TextUtils.isEmpty(name)) {
			return 0;
		}
		Resources r = context.getResources();
		int resID = r.getIdentifier(name, "string", context.getPackageName());

		return resID;
	}

}
