/*
 * Signs a user in to Sina Weibo through the SDK's single sign-on handler and signs them out
 * through a logout API, reporting to a caller-supplied listener with numeric codes and a second
 * argument of 1 on authorization paths and 2 on logout paths. doAuth checks the parameters, builds
 * a WeiboAuth and SsoHandler once, and starts authorization; AuthListener fires only after the
 * host forwards its activity result to authorizeCallBack. A successful AuthListener stores the
 * token and login info and sets the authed flag, which getUserInfoAfterAuth requires before it
 * fetches the nickname. Both logout paths reuse the stored token object and clear the flag when
 * the response reports success.
 */
package com.nd.smartcan.accountclient.thirdLogin.internal.interfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.internal.sinaAPI.LogoutAPI;
import com.nd.smartcan.accountclient.thirdLogin.internal.sinaAPI.UsersAPI;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformUserInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博登录授权实现类。
 */
public final class SinaWeiboLoginAuth implements IThirdPlatformAuthBase {
	private static final String TAG = "SinaWeiboLoginAuth";
	private static final String LOGOUT_RESULT_TRUE = "true";
	private static final String KEY_LOGOUT_RESULT = "result";
	/**
	 * App key, redirect URL and scope; recycle sets it to null, after which checkParam reports 1.
	 */
	private IThirdLoginParam mParam;
	/**
	 * Replaced by every doAuth and doLogout call, so callbacks from either inner listener go to
	 * the listener set last.
	 */
	private IThirdPlatformLoginListener mListener;
	/**
	 * Built once by getSinaWeiboAuth and not reset by recycle, so later key or scope changes do
	 * not reach it.
	 */
	private WeiboAuth mWeiboAuth;
	/**
	 * Filled by AuthListener.onComplete; the logout paths overwrite only its token string.
	 */
	private Oauth2AccessToken mAccessToken;
	private SsoHandler  mSsoHandler;
	private IThirdPlatformLoginInfo mILoginInfo;
	private IThirdPlatformUserInfo mIUserInfo;
	/**
	 * True after onComplete receives a valid token; false again after a logout response of "true"
	 * or after recycle.
	 */
	private boolean mbAuthed;

	/**
	 * 构造函数
	 * @param loginParam 新浪微博授权基础信息
	 */
	public SinaWeiboLoginAuth(IThirdLoginParam loginParam) {
		mParam = loginParam;
	}


	/**
	 * 验证参数是否合法
	 * @param loginParam 登录授权使用到的参数信息
	 * @return 0， 验证合法
	 */
	public static int checkParam(IThirdLoginParam loginParam) {
		// Checks stop at the first failure: 1 for a null parameter, 4 for an empty app key, 5 for
		// an empty redirect URL. The scope is not checked, so an empty scope still yields 0.
		int iRet;
		if ( null == loginParam ) {
			iRet = 1;
		} else {
			String strAppKey = loginParam.getAppKey();
			if ( TextUtils.isEmpty(strAppKey) ) {
				iRet = 4;
			} else {
				String strRedirectUrl = loginParam.getRedirectURL();
				if ( TextUtils.isEmpty(strRedirectUrl) ) {
					iRet = 5;
				} else {
					iRet = 0;
				}
			}
		}
		return iRet;
	}

	/**
	 * 获取SsoHandler对象
	 * @param activity 当前上下文
	 * @return 0 正常返回
	 */
	private int getSsoHandler(Activity activity) {
		int iRet = checkParam(mParam);
		if ( iRet == 0 ) {
			// Parameter errors take precedence; a missing listener gives 2 only when the
			// parameters pass.
			if ( null == mListener ) {
				iRet = 2;
			} else {
				// Created only once and keeps the first activity it received; later calls with
				// another activity reuse it.
				if ( null == mSsoHandler ) {
					mSsoHandler = new SsoHandler(activity, getSinaWeiboAuth(activity, mParam.getAppKey(), mParam.getRedirectURL(), mParam.getScope()));
				}
				iRet = 0;
			}
		}

		return iRet;
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#doAuth(android.app.Activity,com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener)
	*/
	@Override
	public void doAuth(Activity activity, IThirdPlatformLoginListener listener) throws ErrorParamException {
		// With no listener there is nowhere to report, so this case throws instead of calling
		// onFail.
		if ( null == listener ) {
			throw new ErrorParamException(2);
		}
		mListener = listener;

		// A null or finishing activity is reported as code 3 without touching the SDK.
		if ( null == activity || activity.isFinishing() ) {
			mListener.onFail(3, 1, mParam);
		} else {
			/*** 获取SsoHandler对象 ****/
			int iRet = getSsoHandler(activity);
			// Codes 1, 2, 4 or 5 from getSsoHandler pass straight to the listener; on 0, SSO
			// authorization starts and its result arrives through AuthListener.
			if ( iRet != 0 ) {
				mListener.onFail(iRet, 1, mParam);
			} else {
				// 采用SSO方式进行授权
				mSsoHandler.authorize(new AuthListener());
			}
		}
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#getLoginInfo()
	*/
	@Override
	public IThirdPlatformLoginInfo getLoginInfo() {
		return mILoginInfo;
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#getUserInfoAfterAuth(android.content.Context)
	*/
	@Override
	public IThirdPlatformUserInfo getUserInfoAfterAuth(Context context)  {
		IThirdPlatformUserInfo iThirdPlatformUserInfo = null;
		// Returns null unless authorized and given a context; after one successful parse, the
		// cached info is returned without another request.
		if ( mbAuthed && null != context ) {
			if ( null == mIUserInfo ) {
				// The user lookup needs a token that is still valid; without one the result stays
				// null.
				if ( null != mAccessToken && mAccessToken.isSessionValid() ) {
					UsersAPI usersAPI = new UsersAPI(mAccessToken.getToken());
					long uid = Long.parseLong(mAccessToken.getUid());
					String user = usersAPI.show(uid);
					try {
						JSONObject userInfo = new JSONObject(user);
						// A response without screen_name gives an empty nickname; unparsable JSON
						// leaves the cache null, so the next call tries again.
						String strNickName = userInfo.optString("screen_name", "");
						mIUserInfo = new ThirdPlatformUserInfo.UserInfoBuilder().setNickName(strNickName).build();
					} catch (JSONException e) {
						Logger.w(TAG, e.getMessage());
					}
				}
			}
			iThirdPlatformUserInfo = mIUserInfo;

		}

		return iThirdPlatformUserInfo;
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#doLogout(android.content.Context, IThirdPlatformLoginInfo,com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener)
	*/
	@Override
	public void doLogout(Context context, IThirdPlatformLoginInfo loginInfo, IThirdPlatformLoginListener listener) throws ErrorParamException {
		if ( null == listener ) {
			// 回调函数不能为空，否则直接抛异常出来。
			throw new ErrorParamException(2);
		}
		mListener = listener;

		// Code 8 for null login info, 9 for an empty access token, both before any request.
		if ( null == loginInfo ) {
			mListener.onFail(8, 2, mParam);
		} else {
			String strAccessToken = loginInfo.getAccessToken();
			if ( TextUtils.isEmpty(strAccessToken) ) {
				mListener.onFail(9, 2, mParam);
			} else {
				// The token is kept in mAccessToken so LogOutRequestListener can read it back when
				// building the success info.
				if ( null == mAccessToken ) {
					mAccessToken = new Oauth2AccessToken();
				}
				mAccessToken.setToken(strAccessToken);
				LogoutAPI logoutAPI = new LogoutAPI(strAccessToken);
				// The result is delivered later through LogOutRequestListener rather than returned
				// here.
				logoutAPI.logout(new LogOutRequestListener());
			}
		}
	}

	@Override
	public int doLogoutSync(Context context, IThirdPlatformLoginInfo loginInfo) {
		int iRet;
		// Returns codes directly instead of using a listener: 8 and 9 as in doLogout, otherwise 0
		// or 10.
		if ( null == loginInfo ) {
			iRet = 8;
		} else {
			String strAccessToken = loginInfo.getAccessToken();
			if ( TextUtils.isEmpty(strAccessToken) ) {
				iRet = 9;
			} else {
				if ( null == mAccessToken ) {
					mAccessToken = new Oauth2AccessToken();
				}
				mAccessToken.setToken(strAccessToken);
				LogoutAPI logoutAPI = new LogoutAPI(strAccessToken);
				// The returned body gives 0 only if its "result" equals "true" ignoring case; any
				// other value, a missing key or unparsable text gives 10.
				String strRet = logoutAPI.logoutSync(new LogOutRequestListener());

				// 对退出登录返回值进行解析
				iRet = doLogoutWithJson(strRet) ? 0 : 10;
			}
		}
		return iRet;
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#handleIntent(android.app.Activity,com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam)
	*/
	@Override
	public void handleIntent(Activity activity, IThirdLoginParam loginParam) {
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#authorizeCallBack(int, int, android.content.Intent)
	*/
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Without this forwarding AuthListener never fires; it does nothing if doAuth never built
		// the handler or recycle cleared it.
		if ( null != mSsoHandler ) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/*
	* (non-Javadoc)
	* @see IThirdPlatformAuthBase#recycle()
	*/
	@Override
	public void recycle() {
		// The listener, token object and WeiboAuth stay; clearing mParam makes a later doAuth
		// report code 1.
		mbAuthed = false;
		mILoginInfo = null;
		mIUserInfo = null;
		mParam = null;
		mSsoHandler = null;
	}

	/**
	 * 获取新浪微博授权实例化对象
	 * @param activity 当前上下文
	 * @param strAppKey 新浪微博应用对应的AppKey
	 * @param strRedirectUrl 回调地址
	 * @param strScope 授权范围
	 * @return 新浪微博授权对象
	 */
	private  WeiboAuth getSinaWeiboAuth(Activity activity, String strAppKey, String strRedirectUrl, String strScope) {
		if ( null == mWeiboAuth ) {
			mWeiboAuth = new WeiboAuth(activity, strAppKey, strRedirectUrl, strScope);
		}
		return mWeiboAuth;
	}

	/**
	 * 处理退出登录返回JSON, 返回退出登录成功与否标识
	 * @param strJson 新浪微博退出登录返回值
	 * @return true, 退出登录成功
	 */
	private boolean doLogoutWithJson(String strJson) {
		// For example {"result":"TRUE"} gives true and clears mbAuthed, while {"result":"false"}
		// or a body without "result" gives false.
		boolean bResult = false;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String value = jsonObject.getString(KEY_LOGOUT_RESULT);
			if ( LOGOUT_RESULT_TRUE.equalsIgnoreCase(value) ) {
				bResult = true;
				mbAuthed = false;
			}
		} catch (JSONException e) {
			Logger.w(TAG, e.getMessage());
		}
		return bResult;
	}
	/**
	 * 微博认证授权回调类。
	 * SSO 授权时，需要调用 {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token becomes login info holding uid, token and expiry time, and is passed
			// on as a success.
			if ( null != mAccessToken && mAccessToken.isSessionValid() ) {
				String strUserID = mAccessToken.getUid();
				mILoginInfo = new ThirdPlatformLoginInfo.LoginInfoBuilder().setUserID(strUserID)
						.setAccessToken(mAccessToken.getToken())
						.setInvalidTime(mAccessToken.getExpiresTime()).build();
				mbAuthed = true;
				mListener.onSuccess(mILoginInfo, 1, mParam);
			} else {
				// 授权失败时，平台返回错误码
				String code = values.getString("code");
				// The platform code is offset by 1000000, so "21327" becomes 1021327; a missing or
				// empty code sends no callback.
				if ( !TextUtils.isEmpty(code) ) {
					try {
						int iCode = Integer.parseInt(code);
						iCode += 1000000;
						mListener.onFail(iCode, 1, mParam);
					} catch (NumberFormatException e) {
						// 表示转换数字字符串失败
						mListener.onFail(7, 1,
										mParam);
					}
				}
			}
		}

		@Override
		public void onCancel() {
			// Cancellation is forwarded with action 1 and no error code.
			mListener.onCancel(1, mParam);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Any SDK exception during authorization is reported as code 7.
			mListener.onFail(7, 1,
							 mParam);
		}
	}

	/**
	 * 退出登录回调
	 */
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response sends no callback at all.
			if ( !TextUtils.isEmpty(response) ) {

				if ( doLogoutWithJson(response) ) {
					// The success info carries only the token that doLogout or doLogoutSync placed
					// in mAccessToken.
					IThirdPlatformLoginInfo loginInfo = new ThirdPlatformLoginInfo.LoginInfoBuilder().setAccessToken(mAccessToken.getToken())
							                            .build();
					mListener.onSuccess(loginInfo, 2, mParam);
				} else {
					mListener.onFail(10, 2, mParam);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Network or SDK failures are reported as 10, with null in place of the parameters.
			mListener.onFail(10, 2, null);
		}
	}
}
