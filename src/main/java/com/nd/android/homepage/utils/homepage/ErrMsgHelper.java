/*
 * Turns server error codes carried by a DaoException into user-facing text, by looking up an
 * Android string resource whose name is the code with every "/" replaced by "_". All public
 * getDaoExceptionErrMsg overloads funnel into one private overload that takes a ready default
 * string; the int overloads first resolve the resource id through the context. When the exception
 * carries extra error info, its code picks the message; without it, the request status picks one
 * of four network messages. The nested classes only hold code constants.
 */
package com.nd.android.homepage.utils.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.homepage.R;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;

public class ErrMsgHelper {
	
	/**
	 * Error codes of the interaction service; each value matches its constant name, so replacing
	 * "/" with "_" is a no-op for these.
	 */
	public class InteractionErrDefine{
		public static final String INTERACTION_AUTH_INVALID_TOKEN = "INTERACTION_AUTH_INVALID_TOKEN"; // token验证失败
		public static final String INTERACTION_SERVICE_NOT_FOUND = "INTERACTION_SERVICE_NOT_FOUND"; // 交互服务不存在
		public static final String INTERACTION_INTERACTION_NOT_FOUND = "INTERACTION_INTERACTION_NOT_FOUND"; // 交互记录不存在
		public static final String INTERACTION_COMMENT_NOT_FOUND = "INTERACTION_COMMENT_NOT_FOUND"; // 评论不存在

		public static final String INTERACTION_REQUIRE_ARGUMENT = "INTERACTION_REQUIRE_ARGUMENT"; // 接口缺少必须参数
		public static final String INTERACTION_INVALID_ARGUMENT = "INTERACTION_INVALID_ARGUMENT"; // 接口参数不合法

		public static final String INTERACTION_USER_NOT_LOGIN = "INTERACTION_USER_NOT_LOGIN"; // 用户没有登录
		public static final String INTERACTION_NOT_CURRENT_USER = "INTERACTION_NOT_CURRENT_USER"; // 参数uid和当前登录用户uid不一致
		public static final String INTERACTION_MNG_INTERFACE_ACCESS_DENIED = "INTERACTION_MNG_INTERFACE_ACCESS_DENIED"; // 用户没有权限访问当前接口
		public static final String INTERACTION_USER_ACCESS_FORBIDDEN = "INTERACTION_USER_ACCESS_FORBIDDEN"; // 用户没有权限操作
		public static final String INTERACTION_USER_PUBLISH_FORBIDDEN = "INTERACTION_USER_PUBLISH_FORBIDDEN"; // 用户没有发布权限

		public static final String INTERACTION_COMMENT_EXISTS = "INTERACTION_COMMENT_EXISTS"; // 评论已经存在
		public static final String INTERACTION_INTERACTION_EXISTS = "INTERACTION_INTERACTION_EXISTS"; // 交互记录已经存在

		public static final String INTERACTION_SENSITIVE_WORDS = "INTERACTION_SENSITIVE_WORDS"; // 发布的评论或留言包含敏感词汇
		public static final String INTERACTION_SENSITIVE_WORD_EXISTS = "INTERACTION_SENSITIVE_WORD_EXISTS"; // 添加到敏感词汇表中已经存在
		public static final String INTERACTION_DELETE_COMMENT_PERMISSION_DENIED = "INTERACTION_DELETE_COMMENT_PERMISSION_DENIED"; // 用户没有权限删除评论
		public static final String INTERACTION_IRT_TYPE_NOT_SUPPORT = "INTERACTION_IRT_TYPE_NOT_SUPPORT"; // 不支持的交互类型
	}
	
	public class MicroblogErrDefine{
		public static final String ACT_CS_SESSION_NG = "ACT_CS_SESSION_NG"; // 账号服务异常
		public static final String MBLOG_USER_NOT_LOGIN = "MBLOG_USER_NOT_LOGIN"; // 用户没有登录
		public static final String MBLOG_SERVICE_NOT_EXIST = "MBLOG_SERVICE_NOT_EXIST"; // 服务不存在

		public static final String MBLOG_INVALID_ARGUMENT = "MBLOG_INVALID_ARGUMENT"; // 参数无效
		public static final String MBLOG_GET_MICROBLOG_INFO_FAILURE = "MBLOG_GET_MICROBLOG_INFO_FAILURE"; // 转发微博的源信息获取失败
		public static final String MBLOG_KEYWORD_EXIST = "MBLOG_INVALID_ARGUMENT"; // 关键字不为空
		public static final String MBLOG_CONTAIN_SENSITIVE_WORD = "MBLOG_GET_MICROBLOG_INFO_FAILURE"; // 转发或评论的內容包含敏感词
														// 获取被转发微博异常
		public static final String MBLOG_NOT_CURRENT_UID = "MBLOG_NOT_CURRENT_UID"; // 参数uid与当前登录用户uid不一致

		public static final String MBLOG_USER_ACCESS_DENIED = "MBLOG_USER_ACCESS_DENIED"; // 用户不在微博管理员列表
		public static final String MBLOG_UNAUTH_ACCESS = "MBLOG_UNAUTH_ACCESS"; // 没有其他用户权限
		public static final String MBLOG_UNAUTH_DEL = "MBLOG_UNAUTH_DEL"; // 无权删除微博
		public static final String MBLOG_USER_PUBLISH_DENIED = "MBLOG_USER_PUBLISH_DENIED"; // 禁止该级别用户发布
		public static final String MBLOG_UNAUTH_VIEW = "MBLOG_UNAUTH_VIEW"; // 无该用户权限
		public static final String MBLOG_USER_DEL_MICROBLOG = "MBLOG_USER_DEL_MICROBLOG"; // 用户删除微博
		public static final String MBLOG_MICROBLOG_NOT_EXIST = "MBLOG_MICROBLOG_NOT_EXIST"; // 微博不存在
		public static final String MBLOG_USER_NOT_EXIST = "MBLOG_USER_NOT_EXIST"; // 指定关注的用户不存在
		public static final String MBLOG_AUTH_INVALID_TOKEN = "MBLOG_AUTH_INVALID_TOKEN"; // 验证授权失败
		public static final String MBLOG_COMMUNITY_UNAVAILABLE = "MBLOG_COMMUNITY_UNAVAILABLE"; // 社区服务不可用

		public static final String MBLOG_USER_FOLLOWED = "MBLOG_USER_FOLLOWED"; // 用户已关注
		public static final String MBLOG_USER_NOT_FOLLOWED = "MBLOG_USER_NOT_FOLLOWED"; // 用户未关注
		public static final String MBLOG_MICROBLOG_STATUS_NOT_NORMAL = "MBLOG_MICROBLOG_STATUS_NOT_NORMAL"; // 微博不能转发、评论、点赞
		public static final String MBLOG_UNIT_SQUARE_UNAVAILABLE = "MBLOG_UNIT_SQUARE_UNAVAILABLE"; // 校级广场服务不存在
	}

	/**
	 * Returns 0 for a null context or empty code, and Resources.getIdentifier also returns 0 when
	 * no string of that name exists in the app package, so callers treat 0 as "no localized text".
	 */
	public static int getStrIdByName(Context context, String errCode){
		int strId = 0;
		if (context != null && !TextUtils.isEmpty(errCode)) {
			strId = context.getResources().getIdentifier(errCode, "string", context.getPackageName());
		}

		return strId;
	}

	/**
	 * Returns an empty string rather than null when the exception, its extra info or its code is
	 * missing, so callers can compare the result without null checks.
	 */
	public static String getDaoExceptionErrCode(DaoException e) {
		String errCode = "";
		if (e != null && e.getExtraErrorInfo() != null) {
			String code = e.getExtraErrorInfo().getCode();
			if (!TextUtils.isEmpty(code)) {
				// Resource names cannot contain "/", so a code "A/B" becomes "A_B", the same form
				// used for the resource lookup.
				errCode = code.replace("/", "_");
			}
		}

		return errCode;
	}

	public static String getDaoExceptionErrMsg(Context context, DaoException e) {
		// Falls back to R.string.weibo_unknown_err and appends the raw code when no resource
		// matches.
		return getDaoExceptionErrMsg(context, e, R.string.weibo_unknown_err, true);
	}

	public static String getDaoExceptionErrMsg(Context context, DaoException e, int defaultStrId) {
		return getDaoExceptionErrMsg(context, e, defaultStrId, true);
	}

	public static String getDaoExceptionErrMsg(Context context, DaoException e, int defaultStrId, boolean isAppendErrCode) {
		// With a null context the default id cannot be resolved, so this returns "", while the
		// private overload returns its default string unchanged.
		return context == null? "" : getDaoExceptionErrMsg(context, e, context.getString(defaultStrId), isAppendErrCode);
	}

	public static String getDaoExceptionErrMsg(Context context, DaoException e, String defaultStr) {
		return getDaoExceptionErrMsg(context, e, defaultStr, true);
	}

	/**
	 * Priority: a resource matching the error code, then the default (optionally with the code),
	 * then a status-specific network message when there is no extra info.
	 */
	private static String getDaoExceptionErrMsg(Context context, DaoException e, String defaultStr, boolean isAppendErrCode) {
		if(context == null || e == null){
			return defaultStr;
		}

		String errMsg = defaultStr;

		ExtraErrorInfo info = e.getExtraErrorInfo();
		String errCode;
		if (info != null) {
			errCode = info.getCode();
			if (!TextUtils.isEmpty(errCode)) {
				// The lookup uses the underscore form, but the text appended on the next line
				// keeps the raw code with its slashes.
				int id = getStrIdByName(context, errCode.replace("/", "_"));
				// Example: code "X/Y" with no resource "X_Y" and appending on gives "default :
				// X/Y"; if "X_Y" exists, its text replaces the default entirely.
				errMsg = id == 0 ? isAppendErrCode? (errMsg + " : " + errCode) : errMsg : context.getString(id);
			}
		} else {
			// Without extra info only the status code is known; any status other than these four
			// keeps the default message.
			if(e.getStatus().getCode() == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode()){
				errMsg = context.getString(R.string.waf_status_network_connection_failed);
			}else if(e.getStatus().getCode() == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode()){
				errMsg = context.getString(R.string.waf_status_network_connection_timeout);
			}else if(e.getStatus().getCode() == Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getCode()){
				errMsg = context.getString(R.string.waf_status_cancel_by_interceptor);
			}else if(e.getStatus().getCode() == Status.CONNECTOR_ERROR_UNKNOWN.getCode()){
				errMsg = context.getString(R.string.waf_status_unknown_error);
			}
		}


		return errMsg;
	}
}
