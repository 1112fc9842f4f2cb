/*
 * Manages one process-wide account session: it signs users in with a password, through a
 * third-party platform or through a separate single-sign-on app, and it also covers logout, token
 * upkeep, SMS codes, registration and password reset. Every successful login is turned into a
 * CurrentUser held in mCurrentUser and saved as the only persisted row of the account_info table.
 * The constructor restores that row at startup. initSecurityDelegate then registers this object
 * with SecurityDelegate, which adds a MAC Authorization header to each request and reacts to token
 * errors by refreshing the token, resyncing server time or clearing the login. The handlers read
 * mCurrentUser when a request is sent, so it must be set before they can sign anything, and
 * clearLoginState removes them again.
 */
package com.nd.smartcan.accountclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.GetServerTimeResult;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.RegisterResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.accountclient.dao.OrganizationCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.receiver.LoginCancelReceiver;
import com.nd.smartcan.accountclient.receiver.LoginFailReceiver;
import com.nd.smartcan.accountclient.receiver.LoginSuccessReceiver;
import com.nd.smartcan.accountclient.thirdLogin.ThirdPlatformAuthFactory;
import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.ICalculateMACContent;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.interfaces.IMember;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements ICalculateMACContent so that, once initSecurityDelegate registers it,
 * SecurityDelegate can ask this singleton for the MAC fields of each request.
 */
public final class UCManager implements ICalculateMACContent {
    private static final String TAG = "UCManager";

    /**
     * Points at the single-sign-on app's shared account table. startSSOLogin reads the signed-in
     * account from it, and clearLogin deletes the logged-out user from it.
     */
    private static final String CONTENT_PROVIDER_URI                      = "content://com.nd.pad.smartcan.framework/account_info";
    /**
     * Action of the broadcast that clearLogin sends through sendLogoutSuccessBroadcast.
     */
    private static final String ACTION_LOGOUT_SUCCESS                     = "com.nd.smartcan.account.logout.success";

    
    /**
     * Stays null until setCsDownPreHostAgent receives a non-empty host, and it is never cleared
     * after that.
     */
    private String              csDownPreHostAgent = null;

    /**
     * startSSOLogin uses these three actions as intent filters, so a result from the
     * single-sign-on app reaches the matching receiver.
     */
    static final String         ACTION_LOGIN_SUCCESS                      = "com.nd.smartcan.account.login.success";
    static final String         ACTION_LOGIN_FAIL                         = "com.nd.smartcan.account.login.failed";
    static final String         ACTION_LOGIN_CANCEL                       = "com.nd.smartcan.account.login.cancel";
    /**
     * The same action serves two purposes: isSSOAppInstalled checks that some activity handles it,
     * and startSSOLogin starts that activity.
     */
    private static final String ACTION_SSO_LOGIN                = "com.nd.maf.login";

	/**
	 * Shared format for every date that is written to or parsed from account_info. The zone offset
	 * at the end lets a stored value be parsed back to the same instant.
	 */
	private static final SimpleDateFormat UC_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /**
     * The receivers are kept in fields so that a later startSSOLogin with a null callback, or
     * onDestory, can unregister exactly the instances that were registered.
     */
    private        LoginCancelReceiver   mLoginCancelReceiver;
    private        LoginSuccessReceiver  mLoginSuccessReceiver;
    private        LoginFailReceiver     mLoginFailReceiver;
    /**
     * Holds the handler from the latest loginThirdPlatform call. doActivityResult,
     * handleThirdPlatformIntent and getAuthBase pass this handler on or return it.
     */
    private        IThirdPlatformAuthBase mAuthBase;

    /**
     * Null means logged out. IMember.isLogin, the MAC builders and most token calls check this
     * field.
     */
    private CurrentUser mCurrentUser;
    /**
     * Both handlers are created once and reused, so clearLoginState can remove the same instances
     * that initSecurityDelegate added.
     */
    private BeforeSendHandler mBeforeHandler;
    private ErrorHandler mErrorHandler;
    /**
     * Created on the first getInstance call. releaseInstance drops it, and the next call then
     * builds a new one.
     */
    private static UCManager sInstance;
	/**
	 * Notified in order after the error handler has cleared an invalid token.
	 * registerInvalidTokenListener keeps duplicates out of the list.
	 */
	private List<OnInvalidTokenListener> mOnInvalidTokenListeners = new ArrayList<OnInvalidTokenListener>();

    private UCManager() {
    	// Each URL is bound only if it is absent, so a value set with setBaseUrl or a similar
    	// method before the first getInstance call is not overwritten.
    	if (GlobalHttpConfig.getArgument("UCBaseUrl") == null)
            GlobalHttpConfig.bindArgument("UCBaseUrl", MAFUri.getUcServerUrl() + "v0.93/");
        if (GlobalHttpConfig.getArgument("CSSessionUrl") == null)
            GlobalHttpConfig.bindArgument("CSSessionUrl", MAFUri.getCsSessionUrl() + "v0.1/");
        if (GlobalHttpConfig.getArgument("CSBaseUrl") == null)
            GlobalHttpConfig.bindArgument("CSBaseUrl", MAFUri.getCsBaseUrl() + "v0.1/");

		// Schema description handed to DbConfManager. Each column entry is [name, SQL type,
		// default]; login_time and current_user are integers that default to 0, and the other
		// columns are text that defaults to empty.
		String updateUCTable = "[\n" +
				"  {\n" +
				"    \"table_name\": \"account_info\",\n" +
				"    \"version\": 20150313,\n" +
				"    \"columns\": [\n" +
				"      [\n" +
				"        \"account_id\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"access_token\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"access_token_expires_at\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"refresh_token\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"mac_key\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"mac_algorithm\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"server_time\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_app_key\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_flag\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_redirect_url\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_open_id\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_access_token\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_expire_in\",\n" +
				"        \"BIGINT\",\n" +
				"        \"0\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"tp_nick_name\",\n" +
				"        \"text\",\n" +
				"        \"''\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"login_time\",\n" +
				"        \"INTEGER\",\n" +
				"        \"0\"\n" +
				"      ],\n" +
				"      [\n" +
				"        \"current_user\",\n" +
				"        \"INTEGER\",\n" +
				"        \"0\"\n" +
				"      ]\n" +
				"    ]\n" +
				"  }\n" +
				"]";
		// Must run before the restore below, because the restore queries account_info and reads
		// the current_user column.
		DbConfManager.shareInstance().updateTable(updateUCTable);
    	// If a saved row exists, mCurrentUser is restored and the security handlers are registered
    	// before the constructor returns.
    	initCurrentUserFromDBIfExisted();

        // Reports the login state to the data layer through MemberWrapper. The anonymous class
        // reads mCurrentUser live, so it follows every later login and logout.
        MemberWrapper.instance().setImplement(new IMember() {
            @Override
            public boolean isLogin() {
                return mCurrentUser != null;
            }

            @Override
            public String memberSeq() {
                // Gives the current uid as text when a user is present, for example uid 42 gives
                // "42". It gives an empty string when logged out.
                return isLogin() && mCurrentUser.getUser() != null ? String.valueOf(mCurrentUser.getUser().getUid()) : "";
            }

            @Override
            public String getId() {
                return memberSeq();
            }
        });
    }

    /**
     * 当前唯一对象
     *
     * @return ucManager 唯一实例
     */
    public static UCManager getInstance() {
        // Lazy creation. The first call also does the table update and the database restore done
        // in the constructor.
        if (sInstance == null) {
            sInstance = new UCManager();
        }
        return sInstance;
    }

    /**
     * 用户登录
     *
     * @param loginName 登录名
     * @param password  登录密码
     * @param callback  登录回调
     */
    public void login(String loginName, String password, LoginCallback callback) {
        // A null org name means the request body has only login_name and password.
        login(loginName, password, null, callback);
    }

    /**
     * 用户登录
     *
     * @param loginName 登录名
     * @param password  登录密码
     * @param orgName   登录时对指定的组织进行登录
     * @param callback  登录回调
     * @throws IllegalArgumentException login name or password is null
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void login(String loginName, String password, String orgName, LoginCallback callback) throws IllegalArgumentException {
        login(loginName, password, null, orgName, callback);
    }
    /**
     * 带登录配置的登录接口，支持设置连接超时时间，读取超时时间，重试次数和重试间隔
     *
     * @param loginName 登录名
     * @param password  登录密码
     * @param options   登录配置对象
     * @param orgName   登录时对指定的组织进行登录
     * @param callback  登录回调
     * @throws IllegalArgumentException
     */
    public void login(String loginName, String password, LoginOptions options, String orgName, LoginCallback callback) throws IllegalArgumentException {
        // Checked before any request is built, so bad input throws at once instead of reaching the
        // callback.
        if (loginName == null || password == null) {
            throw new IllegalArgumentException("input argument is wrong");
        }

        //post登录信息
        String uriTemplate = "${UCBaseUrl}tokens";
        // The ${UCBaseUrl} placeholder takes the value that the constructor, setBaseUrl or setEnv
        // bound in GlobalHttpConfig.
        ClientResource cr  = new ClientResource(uriTemplate);

        final String strBody;
        // A null or empty orgName leaves org_name out of the body. In both cases the password is
        // sent only after UCUtil.encryptMD5WithSalt has been applied to it.
        if (TextUtils.isEmpty(orgName)) {
            strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"}", loginName, UCUtil.encryptMD5WithSalt(password));
        } else {
            strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\",\"org_name\":\"%s\"}", loginName, UCUtil.encryptMD5WithSalt(password), orgName);
        }

        // Timeouts and retry delay are applied only when positive. Retry attempts are applied when
        // zero or more, so -1 keeps the ClientResource default, while 0 is passed on as zero
        // attempts.
        if (null != options) {
            int connectionTimeOut = options.getConnectionTimeout();
            int readTimeout = options.getReadTimeout();
            int retryAttempts = options.getRetryAttempts();
            int retryDelays = options.getRetryDelays();
            if (connectionTimeOut > 0) {
                cr.setConnectionTimeout(connectionTimeOut);
            }
            if (readTimeout > 0) {
                cr.setReadTimeout(readTimeout);
            }
            if (retryAttempts > -1) {
                cr.setRetryAttempts(retryAttempts);
            }
            if (retryDelays > 0) {
                cr.setRetryDelay(retryDelays);
            }
        }
        // Returns at once. The result arrives later through the callback, and no third-party info
        // is attached on this path.
        postData(cr, strBody, callback, null, null);
    }

    /**
     * 第三方登录
     *
     * @param activity   当前Activity
     * @param loginParam 登录参数
     * @param callback   回调类
     * @return IThirdPlatformAuthBase
     * @throws ErrorParamException
     */
    public IThirdPlatformAuthBase loginThirdPlatform(Activity activity, IThirdLoginParam loginParam, LoginCallback callback) throws ErrorParamException {
        return loginThirdPlatform(activity, loginParam, null, callback);
    }

    /**
     * Passes activity results to the handler from the latest third-party login. It does nothing if
     * no handler was kept.
     */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAuthBase != null) {
            mAuthBase.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void postData(final ClientResource cr, final String strBody, final LoginCallback callback, final IThirdPlatformLoginInfo loginInfo, final IThirdLoginParam loginParam) {
        // doInBackground sends the POST off the main thread. onPostExecute then runs on the main
        // thread, where it updates mCurrentUser and calls back.
        new AsyncTask<Void, Integer, LoginResult>() {
            @Override
            protected LoginResult doInBackground(Void... params) {
                LoginResult result;
                try {
                    result = cr.post(strBody, new LoginResult.LoginResultConverter());
                } catch (ResourceException e) {
                    Logger.w(TAG, e.getMessage());
                    result = new LoginResult();
                    result.setException(toAccountException(e));
                }
                return result;
            }

            @Override
            protected void onPostExecute(LoginResult result) {
                // The user is built and saved before onSuccess, so the callback receives the new
                // mCurrentUser.
                if (result != null && result.getException() == null) {
                    convertLoginResultToCurUser(result, loginInfo, loginParam);
                    if (null != callback) {
                        callback.onSuccess(mCurrentUser);
                    }
                } else if (null != callback) {
                    LoginResult resultRet = result;
                    // A null result becomes a failure with Status -1, so onFailed never receives a
                    // null exception.
                    if (resultRet == null) {
                        resultRet = new LoginResult();
                        resultRet.setException(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
                    }
                    callback.onFailed(resultRet.getException());
                }
            }
        }.execute();
    }

    /**
     * Does nothing when the result carries an exception, so a failed login leaves any earlier
     * mCurrentUser in place.
     */
    private void convertLoginResultToCurUser(LoginResult result, IThirdPlatformLoginInfo loginInfo, IThirdLoginParam loginParam) {
        if (result.getException() == null) {
            mCurrentUser = new CurrentUser();
            User user = new User(result.getUid());
            mCurrentUser.setUserInfo(user);
            MacToken token = new MacToken();
            token.setAccessToken(result.getAccessToken());
            token.setRefreshToken(result.getRefreshToken());
            token.setExpireAt(result.getExpireAt());
            token.setMacKey(result.getMacKey());
            token.setMacAlgorithm(result.getMacAlgorithm());
            // Pairing the server time with elapsedRealtime lets later signing estimate server time
            // as serverTime + (elapsed now - loginTime). For example, 1,000,000 + (8,000 - 5,000)
            // = 1,003,000 ms.
            token.setCurrentTime(result.getServerTime());
            mCurrentUser.setMacToken(token);
            mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
            // Third-party data is stored only when both parts are present. logoutThirdPlatform
            // later needs both to sign out of the platform.
            if (loginInfo != null && loginParam != null) {
                mCurrentUser.setTPLoginInfo(loginInfo);
                mCurrentUser.setTPLoginParam(loginParam);
            }
            // Persists the user as the current one, replacing the previously saved account.
            saveUserToDB(mCurrentUser, true);
            // Runs after mCurrentUser is set, so the registered handlers can sign the very next
            // request.
            initSecurityDelegate();
        }
    }

    public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity, final IThirdLoginParam loginParam, final String orgName, final LoginCallback callback) throws ErrorParamException {
        // The factory picks a handler from loginParam. When it returns null, no auth starts, the
        // callback is never called and null is returned. An ErrorParamException thrown by this
        // call, which sits outside the try, reaches the caller.
        mAuthBase = ThirdPlatformAuthFactory.getThirdLoginHandler(loginParam);
        if (mAuthBase != null) {
            try {
                // The platform's auth flow reports back through this listener. Only onSuccess goes
                // on to contact the account server.
                mAuthBase.doAuth(activity, new IThirdPlatformLoginListener() {

                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    @Override
                    public void onSuccess(IThirdPlatformLoginInfo loginInfo, int flag, IThirdLoginParam loginParam) {
                        //post登录信息
                        String uriTemplate = "${UCBaseUrl}third_tokens";
                        ClientResource cr = new ClientResource(uriTemplate);

                        String strBody;
                        if (TextUtils.isEmpty(orgName)) {
                            // Swaps the platform's user id and access token for an account token.
                            // Here loginParam is the listener's argument, not the outer parameter.
                            strBody = String.format("{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\"}", loginInfo.getUserID(),
                                    loginParam.getAppKey(), loginParam.getPlatformType(), loginInfo.getAccessToken());
                        } else {
                            strBody = String.format("{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\",\"org_name\":\"%s\"}", loginInfo.getUserID(),
                                    loginParam.getAppKey(), loginParam.getPlatformType(), loginInfo.getAccessToken(), orgName);
                        }
                        // Uses the same asynchronous path as password login and passes loginInfo
                        // and loginParam so that they are saved with the user.
                        postData(cr, strBody, callback, loginInfo, loginParam);
                    }

                    @Override
                    public void onCancel(int flag, IThirdLoginParam loginParam) {
                        if (null != callback) {
                            callback.onCanceled();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, int flag, IThirdLoginParam loginParam) {
                        if (null != callback) {
                            // The platform's error code is carried as the code string of
                            // ExtraErrorInfo, with status -1.
                            AccountException exception = new AccountException(new Status(-1), new ExtraErrorInfo(Integer.toString(errorCode), null, null, null, null, null));
                            callback.onFailed(exception);
                        }
                    }
                });
            } catch (ErrorParamException e) {
                // An ErrorParamException from doAuth is reported to the callback instead of being
                // thrown.
                if (null != callback) {
                    AccountException exception = new AccountException(new Status(-1), new ExtraErrorInfo(Integer.toString(e.getErrCode()), null, null, null, null, null));
                    callback.onFailed(exception);
                }
            }
        }

        // Also stays in mAuthBase for later activity results and intents.
        return mAuthBase;
    }
    
 

    /**
     * 用户登录
     *
     * @param loginName 登录名
     * @param password  登录密码
     * @return 登录的用户信息
     * @throws IllegalArgumentException login name or password is null
     */
    public LoginResult login(String loginName, String password, String orgName) throws IllegalArgumentException {
        // Blocking version. The caller gets the LoginResult directly and must check getException.
        return login(loginName, password, null, orgName);
    }
    
    /**
     * 带登录配置的登录接口，支持设置连接超时时间，读取超时时间，重试次数和重试间隔
     *
     * @param loginName 登录名
     * @param password  登录密码
     * @param options   登录配置对象
     * @param orgName   登录时对指定的组织进行登录
     * @return 登录结果
     * @throws IllegalArgumentException
     */
    public LoginResult login(String loginName, String password, LoginOptions options, String orgName) throws IllegalArgumentException {
        if (loginName == null || password == null) {
            throw new IllegalArgumentException("input argument is wrong");
        }

        //post登录信息
        String uriTemplate = "${UCBaseUrl}tokens";
        ClientResource cr = new ClientResource(uriTemplate);

        String strBody;
        if (TextUtils.isEmpty(orgName)) {
            strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"}", loginName, UCUtil.encryptMD5WithSalt(password));
        } else {
            strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\",\"org_name\":\"%s\"}", loginName,
                    UCUtil.encryptMD5WithSalt(password), orgName);
        }
        // The body is attached with addField, and post is then called with only the converter.
        cr.addField(strBody);
        // Unlike the asynchronous overload, any non-zero value is applied here, negatives
        // included.
        if (null != options) {
            int connectionTimeOut = options.getConnectionTimeout();
            int readTimeout = options.getReadTimeout();
            int retryAttempts = options.getRetryAttempts();
            int retryDelays = options.getRetryDelays();
            if (connectionTimeOut != 0) {
                cr.setConnectionTimeout(connectionTimeOut);
            }
            if (readTimeout != 0) {
                cr.setReadTimeout(readTimeout);
            }
            if (retryAttempts != 0) {
                cr.setRetryAttempts(retryAttempts);
            }
            if (retryDelays != 0) {
                cr.setRetryDelay(retryDelays);
            }
        }

        LoginResult result;
        try {
            // Runs the request on the calling thread.
            result = cr.post(new LoginResult.LoginResultConverter());
        } catch (ResourceException e) {
            Logger.w(TAG, "login:" + e.getMessage());
            result = new LoginResult();
            result.setException(toAccountException(e));
        }
        // When the result carries an exception this call changes nothing. On success it sets,
        // saves and registers the user just as the asynchronous path does.
        convertLoginResultToCurUser(result, null, null);

        return result;
    }

    /**
     * 重置密码
     *
     * @param mobile   手机号
     * @param password 新密码
     * @return boolean true 成功
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public boolean resetPassword(String mobile, String password, String smsCode) throws IllegalArgumentException, AccountException {
        return resetPassword(mobile, password, smsCode, null);
    }


    /**
     * Returns true on success and never returns false. Any server failure is thrown as
     * AccountException.
     */
    public boolean resetPassword(String mobile, String password, String smsCode, String orgName) throws IllegalArgumentException, AccountException {
        if (mobile == null || password == null || smsCode == null) {
            throw new IllegalArgumentException();
        }

        String uriTemplate = "${UCBaseUrl}users/password/actions/reset";
        ClientResource cr  = new ClientResource(uriTemplate);
        final String strBody;
        if (TextUtils.isEmpty(orgName)) {
            strBody = String.format("{\"mobile\":\"%s\",\"mobile_code\":\"%s\",\"new_password\":\"%s\"}", mobile, smsCode, UCUtil.encryptMD5WithSalt(password));
        } else {
            strBody = String.format("{\"mobile\":\"%s\",\"mobile_code\":\"%s\",\"new_password\":\"%s\", \"org_name\":\"%s\"}", mobile, smsCode, UCUtil.encryptMD5WithSalt(password), orgName);
        }
        try {
            // Sent as a PUT. org_name is added only when orgName is non-empty.
            cr.put(strBody);
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }

    /**
     * Called after every login and after a restore. The handlers are created once and then
     * re-added to SecurityDelegate.
     */
    public void initSecurityDelegate() {
        initBeforeSendHandler();
        initErrorHandler();
        //设置计算MAC的回调
        SecurityDelegate.getInstance().setCalculateMACContent(this);
        //BeforeSendHandler
        SecurityDelegate.getInstance().addBeforeSendHandler(mBeforeHandler);
        //ErrorHandler
        SecurityDelegate.getInstance().addErrorHandler(mErrorHandler);
        LogHandler.i(TAG, "initSecurityDelegate success === ");
    }

    /**
     * Keeps the HTTP status and the server's extra error info, so callers can read server error
     * codes.
     */
    private static AccountException toAccountException(ResourceException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    //该方法用于实现SSO的方式进行登录授权
    public boolean startSSOLogin(Context ctx, ILoginCallback cb) {
        // When no activity handles the single-sign-on action, nothing is registered or started and
        // false is returned.
        boolean installedSSOApp = isSSOAppInstalled(ctx, ACTION_SSO_LOGIN);
        if (installedSSOApp) {
            // A null callback means the caller no longer wants results, so any receivers
            // registered earlier are unregistered.
            if (cb == null) {
                if (mLoginSuccessReceiver != null) {
                    // Android requires unregistering through a context that matches the one used
                    // to register.
                    ctx.unregisterReceiver(mLoginSuccessReceiver);
                    mLoginSuccessReceiver = null;
                }

                if (mLoginFailReceiver != null) {
                    ctx.unregisterReceiver(mLoginFailReceiver);
                    mLoginFailReceiver = null;
                }

                if (mLoginCancelReceiver != null) {
                    ctx.unregisterReceiver(mLoginCancelReceiver);
                    mLoginCancelReceiver = null;
                }
            } else {
                // Receivers are reused and their callback replaced, then registered again with the
                // context passed in.
                if (mLoginSuccessReceiver == null) {
                    mLoginSuccessReceiver = new LoginSuccessReceiver();
                }
                mLoginSuccessReceiver.setCallback(cb);
                ctx.registerReceiver(mLoginSuccessReceiver, new IntentFilter(ACTION_LOGIN_SUCCESS));

                if (mLoginFailReceiver == null) {
                    mLoginFailReceiver = new LoginFailReceiver();
                }
                mLoginFailReceiver.setCallback(cb);
                ctx.registerReceiver(mLoginFailReceiver, new IntentFilter(ACTION_LOGIN_FAIL));

                if (mLoginCancelReceiver == null) {
                    mLoginCancelReceiver = new LoginCancelReceiver();
                }
                mLoginCancelReceiver.setCallback(cb);
                ctx.registerReceiver(mLoginCancelReceiver, new IntentFilter(ACTION_LOGIN_CANCEL));

            }

            // If the single-sign-on app already has a signed-in account, it is adopted, saved and
            // registered, and success is reported at once. Otherwise the app's login activity is
            // started and the result comes back by broadcast.
            CurrentUser currentUser = queryCurrentUserFromContentPrivider(ctx);
            if (currentUser != null) {
                setCurrentUser(currentUser);
                saveUserToDB(currentUser, true);
                initSecurityDelegate();
                if (cb != null) {
                    cb.onLoginSuccess(currentUser);
                }
            } else {
                Intent intent = new Intent(ACTION_SSO_LOGIN);
                ctx.startActivity(intent);
            }
        }

        return installedSSOApp;
    }

    /**
     * Call this with the same context that startSSOLogin used to register the receivers.
     */
    public void onDestory(Context ctx) {
        if (mLoginSuccessReceiver != null) {
            ctx.unregisterReceiver(mLoginSuccessReceiver);
            mLoginSuccessReceiver = null;
        }

        if (mLoginFailReceiver != null) {
            ctx.unregisterReceiver(mLoginFailReceiver);
            mLoginFailReceiver = null;
        }

        if (mLoginCancelReceiver != null) {
            ctx.unregisterReceiver(mLoginCancelReceiver);
            mLoginCancelReceiver = null;
        }
    }


    /**
     * 登出
     *
     * @throws AccountException
     */
    public void logout(Context ctx) throws AccountException {
        // Does nothing when no user is logged in.
        if (mCurrentUser != null) {
            String uriTemplate = "${UCBaseUrl}tokens/" + mCurrentUser.getMacToken().getAccessToken();
            ClientResource cr = new ClientResource(uriTemplate);
            try {
                // Local state is cleared only after the server delete succeeds. If the delete
                // throws, the session stays and the error is rethrown.
                cr.delete();                          //删除token
                logoutThirdPlatform(ctx);             //第三方登出
                clearLogin();                         //清除用户信息
            } catch (ResourceException e) {
                Logger.w(TAG, e.getMessage());
                throw toAccountException(e);
            }
        }
    }
    
    /**
     * Also used by the error handler for invalid tokens. Without a user it only runs
     * clearLoginState.
     */
    public void clearLogin() {
    	 if (mCurrentUser != null) {
             long uid = mCurrentUser.getUser().getUid();
             delUserFromContentPrivider(AppContextUtils.getContext(), mCurrentUser.getUser().getUid());     //清除Content Privider登录信息
             deleteUserFromDB(uid);
             // Sent before clearLoginState, so the broadcast still carries the user who is being
             // logged out.
             sendLogoutSuccessBroadcast(AppContextUtils.getContext());
         }

         // Runs whether or not there was a user, so the handlers are always removed.
         clearLoginState();                    //清除登录状态
    }

    private void logoutThirdPlatform(Context context) {
        try {
            if (mCurrentUser != null) {
                IThirdLoginParam param = mCurrentUser.getThirdLoginParam();
                IThirdPlatformLoginInfo info = mCurrentUser.getTPLoginInfo();

                // Only users who logged in through a third party have both values. Password and
                // single-sign-on users skip this step.
                if (param != null && info != null) {
                    IThirdPlatformAuthBase authBase = ThirdPlatformAuthFactory.getThirdLoginHandler(param);
                    if (authBase != null) {
                        authBase.doLogoutSync(context, info);
                    }
                }
            }
        } catch (ErrorParamException e) {
            // Platform errors here are only logged, so logout goes on to clear the local state.
            Logger.w(TAG, e.getMessage());
        }
        
    }

    /**
     * Removes the two handlers. This object stays registered as the MAC callback, but
     * getMACContent returns null once mCurrentUser is null.
     */
    public void clearLoginState() {
        SecurityDelegate.getInstance().deleteBeforeSendHandler(mBeforeHandler);
        SecurityDelegate.getInstance().deleteErrorHandler(mErrorHandler);
        mCurrentUser = null;
    }
    
    /**
     * 发送通知广播
     *
     * @param ctx 通知广播上下文
     */
    private void sendLogoutSuccessBroadcast(Context ctx) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT_SUCCESS);
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // putExtra accepts the CurrentUser, so it is Serializable or Parcelable. The value is null
        // if no user is set.
        intent.putExtra("current_user", currentUser);
        Logger.d(TAG, " send broadcast login success ");
        ctx.sendBroadcast(intent);
    }

    /**
     * 校验token
     */
    public boolean validateToken(String accessToken) throws AccountException {
        // Returns false without a request when there is no token or no logged-in user with a MAC
        // token.
        if (accessToken == null || mCurrentUser == null || mCurrentUser.getMacToken() == null) {
            return false;
        }

        String uriTemplate = "${UCBaseUrl}tokens/" + accessToken + "/actions/valid";
        ClientResource cr = new ClientResource(uriTemplate);
        // The signed request_uri is the base URL itself, not the validate endpoint.
        String requestUri = (String) GlobalHttpConfig.getArgument("UCBaseUrl");
        // The nonce is the estimated server time in ms, a colon and 8 random characters, for
        // example "1003000:aB3dE9xZ".
        String nonce = (mCurrentUser.getMacToken().getCurrentTime().getTime() + SystemClock.elapsedRealtime() - mCurrentUser.getLoginTime()) + ":" + generateMixRandomCode(8);

        // Authority is the host, plus a port when the URL has one.
        String host = Uri.parse(requestUri).getAuthority();
        // Signing string: nonce, method, URI and host, each followed by a newline.
        String macCipher = nonce + "\nPOST\n" + requestUri + "\n" + host + "\n";

        String mac = encryptHMac256(macCipher, (getCurrentUser().getMacToken()).getMacKey());

        String strBody = String.format("{\"mac\":\"%s\",\"nonce\":\"%s\",\"http_method\":\"%s\",\"request_uri\":\"%s\",\"host\":\"%s\"}", mac, nonce, "POST", requestUri, host);
        try {
            cr.post(strBody);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
        // True on success. Every server failure is thrown instead.
        return true;
    }

    /**
     * 更新token
     *
     * @param refreshToken 刷新token
     * @throws AccountException
     */
    public boolean refreshToken(String refreshToken) throws AccountException {
        // Returns false for a null refresh token without a request.
        if (refreshToken == null) {
            return false;
        }
        String uriTemplate = "${UCBaseUrl}tokens/" + refreshToken + "/actions/refresh";
        ClientResource cr = new ClientResource(uriTemplate);

        LoginResult result;
        try {
            // Sent with a null body. On success only the token is replaced and saved, while the
            // user and loginTime are kept.
            result = cr.post(null, new LoginResult.LoginResultConverter());
            MacToken newToken = new MacToken();
            newToken.setAccessToken(result.getAccessToken());
            newToken.setRefreshToken(result.getRefreshToken());
            newToken.setExpireAt(result.getExpireAt());
            newToken.setMacKey(result.getMacKey());
            newToken.setMacAlgorithm(result.getMacAlgorithm());
            newToken.setCurrentTime(result.getServerTime());
            mCurrentUser.setMacToken(newToken);
            saveUserToDB(mCurrentUser, true);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
        return true;
    }


    /**
     * 查询验证码图片链接
     *
     * @return 始终返回null
     */
    public String getCheckCodeImageUrl() {
    	// Always null; no request is made.
    	return null;
    }

    /**
     * 发送短信
     *
     * @return boolean true 成功
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public boolean sendSMSCodeToUser(String mobile, SMSOpType type) throws IllegalArgumentException, AccountException {
        if (mobile == null || type == null) {
            throw new IllegalArgumentException();
        }

        String uriTemplate = "${UCBaseUrl}smses";
        ClientResource cr = new ClientResource(uriTemplate);
        // op_type is the id field of the SMSOpType.
        String strBody = String.format("{\"mobile\":\"%s\",\"op_type\":\"%s\"}", mobile, type.id);
        try {
            cr.post(strBody);
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }
    
    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type) throws IllegalArgumentException, AccountException {
        // This overload also requires orgName.
        if (mobile == null || orgName == null || type == null) {
            throw new IllegalArgumentException();
        }

        String uriTemplate = "${UCBaseUrl}smses";
        ClientResource cr = new ClientResource(uriTemplate);
        String strBody = String.format("{\"mobile\":\"%s\",\"org_name\":\"%s\",\"op_type\":\"%s\"}", mobile, orgName, type.id);
        try {
            cr.post(strBody);
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }

    /**
     * 注册用户
     *
     * @return User 用户信息
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public User registeUser(String mobile, String password, String smsCode) throws IllegalArgumentException, AccountException {
        return registeUser(mobile, password, smsCode, null, null);
    }


    /**
     * Creates an account and returns the user built from the response, without logging in or
     * changing mCurrentUser.
     */
    public User registeUser(String mobile, String password, String smsCode, String orgName, String realm) throws IllegalArgumentException, AccountException {
        if (mobile == null || password == null || smsCode == null) {
            throw new IllegalArgumentException();
        }

        String uriTemplate = "${UCBaseUrl}users";
        ClientResource cr = new ClientResource(uriTemplate);
        // The JSON object is left open so that optional fields can be appended. For example,
        // orgName "x" adds ,"org_name":"x" before the closing brace.
        String strBody = String.format("{\"mobile\":\"%s\",\"password\":\"%s\",\"mobile_code\":\"%s\"", mobile, UCUtil.encryptMD5WithSalt(password), smsCode);
        
        if(!TextUtils.isEmpty(orgName)){
        	strBody += String.format(",\"org_name\":\"%s\"", orgName);
        }
        if(!TextUtils.isEmpty(realm)){
        	strBody += String.format(",\"realm\":\"%s\"", realm);
        }
        // Closes the object once the optional fields have been appended.
        strBody += "}";
        try {
            RegisterResult registerResult = cr.post(strBody, new RegisterResult.LoginResultConverter());
            User user = new User(registerResult.getUserId());
            user.setNickName(registerResult.getNickName());
            user.setUserName(registerResult.getUserName());
            return user;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }

    /**
     * 查询用户
     *
     * @param search
     * @param size
     * @param page
     * @return
     * @throws DaoException
     */
    public List<User> searchUser(String search, int size, int page) throws DaoException {
        // The DAO does the search; size and page go to it as given.
        return UCDaoFactory.getInstance().newUserDao().search(search, size, page);
    }

    /**
     * 当前登录用户
     *
     * @return
     */
    public CurrentUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Only replaces the field. It neither persists the user nor registers the handlers;
     * startSSOLogin does those steps itself.
     */
    public void setCurrentUser(CurrentUser user) {
        mCurrentUser = user;
    }

    @Override
    public String getMACContent(IRequestDelegate request, boolean onlyMac) {
        String key = null;
        if (getCurrentUser() != null && getCurrentUser().getMacToken() != null) {
            key = getCurrentUser().getMacToken().getAccessToken();
            long delta = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime();
            // Estimated server time: the saved server time plus the time elapsed since loginTime
            // was recorded.
            long time =  getCurrentUser().getMacToken().getCurrentTime().getTime() + delta;

            String nonce = time + ":" + generateMixRandomCode(8);

            final String host = request.getHost();
            String uri = request.getURI();

            // The signing string takes the request's own method, URI and host, so the MAC is tied
            // to the exact request being sent.
            String macCipher = nonce + "\n" + UCUtil.methodToString(request.getMethod()) + "\n" + uri + "\n" + host + "\n";
            String mac = encryptHMac256(macCipher, (getCurrentUser().getMacToken()).getMacKey());
            return String.format("{\"access_token\":\"%s\",\"mac\":\"%s\",\"nonce\":\"%s\"}", key, mac, nonce);
        }
        return null;
    }

    /**
     * 更新服务器时间
     *
     * @throws AccountException
     */
    public boolean updateServerTime() throws AccountException {
        // Returns false when logged out, without a request.
        if (getCurrentUser() == null) {
            return false;
        }
        String uriTemplate = "${UCBaseUrl}server/time";
        ClientResource cr = new ClientResource(uriTemplate);
        try {
            Date result = cr.get(new GetServerTimeResult.GetServerTimeConverter());
            mCurrentUser.getMacToken().setCurrentTime(result);
            // Resetting loginTime together with the server time restarts the elapsed offset at
            // zero. Without it, signing would add time that had already passed.
            mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
            saveUserToDB(mCurrentUser, true);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
        return true;
    }

    /**
     * 根据账号id获取用户信息
     *
     * @param id 用户id
     * @return User 用户信息
     */
    public User getUserById(long id, String realm) throws DaoException {
        // Looked up through the DAO by id and realm.
        return UCDaoFactory.getInstance().newUserDao().get(id, realm);
    }

    /**
     * Builds the Authorization header value: a leading space, then MAC id, nonce and mac in
     * quotes. It returns null when logged out.
     */
    private String getMACContent(IRequestDelegate request) {
        String authorization = null;
        if (getCurrentUser() != null && getCurrentUser().getMacToken() != null) {
            String id = getCurrentUser().getMacToken().getAccessToken();
            long delta = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime();
            long time =  getCurrentUser().getMacToken().getCurrentTime().getTime() + delta;
            final String nonce = time + ":" + generateMixRandomCode(8);

            final String host = request.getHost();
            String uri = request.getURI();

            String macCipher = nonce + "\n" + UCUtil.methodToString(request.getMethod()) + "\n" + uri + "\n" + host + "\n";
            String mac = encryptHMac256(macCipher, (getCurrentUser().getMacToken()).getMacKey());
            authorization = " MAC id=\"" + id + "\",nonce=\"" + nonce + "\",mac=\"" + mac + "\"";
        }
        return authorization;
    }

    /**
     * The handler computes the header for each request, so it always signs with the token and key
     * that are current at send time.
     */
    private void initBeforeSendHandler() {
        if (mBeforeHandler == null) {
            mBeforeHandler = new BeforeSendHandler() {
                @Override
                public void handle(IRequestDelegate request) throws ResourceException {
                    //注入Http ClientResource的Authorization header信息
                    request.setRequestHead("Authorization", getMACContent(request));
                }
            };
        }
    }

    /**
     * Returns 1 after a successful token refresh or time resync, and 0 otherwise, including for
     * unknown codes and for an invalid token.
     */
    private void initErrorHandler() {
        if (mErrorHandler == null) {
            mErrorHandler = new ErrorHandler() {
                @Override
                public int handle(IRequestDelegate request, ResourceException e) {
                    boolean result = false;
                    ExtraErrorInfo errorInfo = e.getExtraErrorInfo();
                    if (null != errorInfo && !TextUtils.isEmpty(errorInfo.getCode())) {
                        //refresh token
                        if (errorInfo.getCode().equals(Code.AUTH_TOKEN_EXPIRED.getCode())) {
                            try {
                                // The refresh runs synchronously on whichever thread invoked the
                                // handler.
                                refreshToken(getCurrentUser().getMacToken().getRefreshToken());        //refresh token
                                result = true;
                            } catch (AccountException e1) {
                                Logger.w(TAG, "ErrorHandler.handle:" + e1.getErrorMessage());
                            }
                        }
                        //update service time
                        else if (errorInfo.getCode().equals(Code.AUTH_INVALID_TIMESTAMP.getCode())) {
                            try {
                                updateServerTime();                                                //更新本地时间
                                result = true;
                            } catch (AccountException e1) {
                                Logger.w(TAG, "ErrorHandler.handle:" + e1.getErrorMessage());
                            }
                        }
                        //clear invalid token
                        else if (errorInfo.getCode().equals(Code.AUTH_INVALID_TOKEN.getCode())) {
                            // The login is cleared before listeners run, so they already see a
                            // logged-out state.
                            clearLogin();
                            for (OnInvalidTokenListener onInvalidTokenListener : mOnInvalidTokenListeners) {
                                Logger.d(TAG, "onInvalidToken start");
                                long t = System.currentTimeMillis();
                                // Each listener runs in its own try, so a failing listener does
                                // not stop the rest, and the time it took is logged.
                                try {
                                    onInvalidTokenListener.onInvalidToken();
                                } catch (Exception e1) {
                                    Logger.e(TAG, "onInvalidToken error" + e1.getMessage());
                                }
                                Logger.d(TAG, "onInvalidToken end, time=" + (System.currentTimeMillis() - t) + "ms");
                            }
                        }
                    }
                    return result ? 1 : 0;
                }
            };
        }
    }

    /**
     * True when at least one installed activity handles the given action.
     */
    private static boolean isSSOAppInstalled(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * 对消息摘要做HmacSHA加密后消息摘要再做Base64编码
     *
     * @param encryptionText 待签名内容，前缀拼加请求时的时间戳和随机字符串 iat:nonce
     * @param encryptionKey  macKey
     * @return string
     */
    private static String encryptHMac256(String encryptionText, String encryptionKey) {
        // Returns an empty string if anything fails, for example when the key is null.
        String resultString = "";
        try {
            // Both strings are turned into bytes with the platform's default charset.
            byte[] keyBytes = encryptionKey.getBytes();
            byte[] dataBytes = encryptionText.getBytes();
            SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            // HMAC-SHA256 gives 32 bytes, which encode to 44 Base64 characters. trim drops the
            // line break that Base64.DEFAULT appends.
            resultString = Base64.encodeToString(mac.doFinal(dataBytes), Base64.DEFAULT).trim();

        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return resultString;
    }

    /**
     * 生成指定位数的随机字符串
     *
     * @param sum 产生位数
     * @return String
     */
    private static String generateMixRandomCode(int sum) {
        // 62 symbols, so nextInt(62) gives an index from 0 to 61. A sum of 8 yields 8 characters.
        char[] ch = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sum; i++) {
            int n = r.nextInt(62);
            sb.append(ch[n]);
        }
        return sb.toString();
    }

    /**
     * Saves the given user's token data. A null user is ignored; getUser and getMacToken must not
     * be null.
     */
    public void saveUserToDB(CurrentUser currentUser, boolean isCurrentUser) {
        if (currentUser == null) {
            return;
        }
        SQLiteDatabase db = DbManager.instance().getDb();

        db.delete("account_info", "", null);

        ContentValues values = new ContentValues();
        values.put("account_id", String.valueOf(currentUser.getUser().getUid()));
        values.put("access_token", currentUser.getMacToken().getAccessToken());
        Date expireData = currentUser.getMacToken().getExpireAt();
        // Without an expiry, the stored expiry is now plus 86,400,000 ms.
        if(expireData == null) {
			expireData = new Date();
			expireData.setTime(System.currentTimeMillis() + 86400 * 1000); //cache 1 day
		}
        values.put("access_token_expires_at", UC_TIME_FORMAT.format(expireData));
        values.put("refresh_token", currentUser.getMacToken().getRefreshToken());
        values.put("mac_key", currentUser.getMacToken().getMacKey());
        values.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());
        Date serviceDate = currentUser.getMacToken().getCurrentTime();
        // Without a server time, the device's current time is stored.
        if(serviceDate == null) {
			serviceDate = new Date();
			serviceDate.setTime(System.currentTimeMillis());
		}
        values.put("server_time", UC_TIME_FORMAT.format(serviceDate));
        // login_time stores an elapsedRealtime value, which counts from device boot.
        values.put("login_time", currentUser.getLoginTime());
        // The restore reads only rows with this flag set to 1.
        values.put("current_user", isCurrentUser ? 1 : 0);

        db.insert("account_info", null, values);
    }

    /**
     * Deletes only the rows whose account_id matches uid.
     */
    private void deleteUserFromDB(long uid) {
        SQLiteDatabase db = DbManager.instance().getDb();

        String whereClause = "account_id=?";
        String[] whereArgs = new String[]{String.valueOf(uid)};

        db.delete("account_info", whereClause, whereArgs);
    }

    /**
     * Restores the first row flagged as current. It leaves mCurrentUser unchanged when there is
     * none and always closes the cursor.
     */
    public void initCurrentUserFromDBIfExisted() {
        SQLiteDatabase db = DbManager.instance().getDb();
        String whereClause = "current_user=?";
        String[] whereArgs = new String[] {"1"};
        Cursor c = db.query("account_info", null, whereClause, whereArgs, null, null, null);
        CurrentUser currentUser = null;
        if (c.moveToFirst()) {
            String accountId = c.getString(c.getColumnIndex("account_id"));
            String accessToken = c.getString(c.getColumnIndex("access_token"));
            String expiredAt = c.getString(c.getColumnIndex("access_token_expires_at"));
            String refreshToken = c.getString(c.getColumnIndex("refresh_token"));
            String macKey = c.getString(c.getColumnIndex("mac_key"));
            String macAlgorithm = c.getString(c.getColumnIndex("mac_algorithm"));
            String serverTime = c.getString(c.getColumnIndex("server_time"));
            long loginTime = c.getLong(c.getColumnIndex("login_time"));
            currentUser = new CurrentUser();
            // Prefers cached user details and falls back to a bare user with only the id.
            // account_id must hold a numeric string.
            User user = User.getUserInfoFromCache(Long.valueOf(accountId));
            if (user == null) {
                user = new User(Long.valueOf(accountId));
            }
            MacToken macToken = new MacToken();
            macToken.setAccessToken(accessToken);
            // Both parses share one try, so a bad expiry also skips setting the server time.
            try {
            	macToken.setExpireAt(UC_TIME_FORMAT.parse(expiredAt));
                macToken.setCurrentTime(UC_TIME_FORMAT.parse(serverTime));
            } catch (ParseException e) {
                Logger.w(TAG, e.getMessage());
            }
            macToken.setRefreshToken(refreshToken);
            macToken.setMacKey(macKey);
            macToken.setMacAlgorithm(macAlgorithm);
            currentUser.setUserInfo(user);
            currentUser.setMacToken(macToken);
            currentUser.setLoginTime(loginTime);
            LogHandler.i(TAG, "recover login user success === ");
            // Called before setCurrentUser below. The handlers read the user only when a request
            // is sent.
            initSecurityDelegate();
        }
        c.close();
        if (currentUser != null) {
            setCurrentUser(currentUser);
        }
    }


    /**
     * 定制服务器地址
     *
     * @param baseUrl
     */
    public void setBaseUrl(String baseUrl) {
        // Replaces the value that ${UCBaseUrl} templates take from GlobalHttpConfig.
        GlobalHttpConfig.bindArgument("UCBaseUrl", baseUrl);
    }

    public void setCSSessionUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("CSSessionUrl", baseUrl);
    }

    public void setCSBaseUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("CSBaseUrl", baseUrl);
    }

    /**
     * 设置环境
     *
     * @param env Product 生产，Development 开发，Test 联调，QA 测试（测试功能是否满足）
     */
    public void setEnv(UCEnv env) {
        // Sets all three base URLs from the environment, each with its path suffix added.
        setBaseUrl(MAFUri.getUcServerUrl(env) + "v0.93/");
        setCSSessionUrl(MAFUri.getCsSessionUrl(env) + "v0.1/");
        setCSBaseUrl(MAFUri.getCsBaseUrl(env) + "v0.1/");
    }

    /**
     * 设置环境
     *
     * @param env Product 生产，Development 开发，Test 联调，QA 测试（测试功能是否满足）
     */
    public void setUcEnv(UCEnv env) {
        setBaseUrl(MAFUri.getUcServerUrl(env) + "v0.93/");
    }

    public void setCsEnv(UCEnv env) {
        setCSSessionUrl(MAFUri.getCsSessionUrl(env) + "v0.1/");
        setCSBaseUrl(MAFUri.getCsBaseUrl(env) + "v0.1/");
    }

    /**
     * 获取当期环境
     *
     * @return Product 生产，Development 开发，Test 联调，QA 测试（测试功能是否满足），PreProduct 预发布
     */
    public UCEnv getEnv() {
        // Checks Product, Development, Test, QA, then PreProduct, and the first one contained in
        // the base URL wins. It returns null when none matches.
        String baseUrl = (String) GlobalHttpConfig.getArgument("UCBaseUrl");
        return baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.Product)) ? UCEnv.Product : baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.Development)) ? UCEnv.Development :
                baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.Test)) ? UCEnv.Test : baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.QA)) ? UCEnv.QA : baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.PreProduct)) ? UCEnv.PreProduct : null;
    }

    /**
     * Reads the single-sign-on app's current account. The cursor is null when that provider cannot
     * be reached, and the method then returns null.
     */
    private CurrentUser queryCurrentUserFromContentPrivider(Context context) {
        CurrentUser currentUser = null;
        Uri accountInfoUri = Uri.parse(CONTENT_PROVIDER_URI);
        Cursor c = context.getContentResolver().query(accountInfoUri,
                new String[]{"account_id", "access_token", "access_token_expires_at", "refresh_token", "mac_key", "mac_algorithm", "server_time", "login_time"}, null, null, null);
        if(c != null) {
            try {
                if(c.moveToFirst()) {
                    String accountId = c.getString(c.getColumnIndex("account_id"));
                    String accessToken = c.getString(c.getColumnIndex("access_token"));
                    String access_token_expires_at = c.getString(c.getColumnIndex("access_token_expires_at"));
                    String refresh_token = c.getString(c.getColumnIndex("refresh_token"));
                    String mac_key = c.getString(c.getColumnIndex("mac_key"));
                    String mac_algorithm = c.getString(c.getColumnIndex("mac_algorithm"));
                    String server_time = c.getString(c.getColumnIndex("server_time"));
                    long login_time = c.getLong(c.getColumnIndex("login_time"));
                    currentUser = new CurrentUser();
                    // Unlike the database restore, this always builds a bare user from the id and
                    // does not look in the user cache.
                    User newUser = new User(Long.valueOf(accountId));
                    currentUser.setUserInfo(newUser);
                    MacToken macToken = new MacToken();
                    macToken.setAccessToken(accessToken);
                    macToken.setRefreshToken(refresh_token);
                    try {
                    	macToken.setExpireAt(UC_TIME_FORMAT.parse(access_token_expires_at));
                        macToken.setCurrentTime(UC_TIME_FORMAT.parse(server_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    macToken.setMacKey(mac_key);
                    macToken.setMacAlgorithm(mac_algorithm);
                    currentUser.setMacToken(macToken);
                    currentUser.setLoginTime(login_time);

                    Logger.d(TAG, "query user success");
                }
                else {
                    Logger.d(TAG, "没有登录");
                }
            } finally {
                c.close();
            }
        }
        return currentUser;
    }

    /**
     * Any failure, for example a missing provider, is only logged, so local logout still
     * completes.
     */
    private void delUserFromContentPrivider(Context context, long uid) {
        try {
            context.getContentResolver().delete(Uri.parse(CONTENT_PROVIDER_URI), "account_id=?", new String[]{String.valueOf(uid)});
        } catch (Exception e) {
            Logger.w(TAG, "清除登录信息失败：" + e.getMessage());
        }
    }

    /**
     * The next getInstance builds a new manager and restores the user from the database again.
     * Listeners and receivers of the old instance do not carry over.
     */
    public static void releaseInstance() {
        sInstance = null;
    }

    /**
     * A new DAO is created for each call.
     */
    public String getAvatarWithUid(long uid, String realm, int size) {
        UserAvatarDao avatarDao = new UserAvatarDao();
        return avatarDao.getAvatar(uid, realm, size);
    }
    
    /**
     * 注册非法的Token监听器
     * @param onInvalidTokenListener
     */
    public void registerInvalidTokenListener(OnInvalidTokenListener onInvalidTokenListener) {
        if (onInvalidTokenListener == null) {
            return;
        }

        // A listener that is already present, by equals, is not added a second time.
        if (!mOnInvalidTokenListeners.contains(onInvalidTokenListener)) {
        	mOnInvalidTokenListeners.add(onInvalidTokenListener);
        }
    }

    /**
     * 反注册非法Token监听器
     * @param onInvalidTokenListener
     */
    public void unregisterInvalidTokenListener(OnInvalidTokenListener onInvalidTokenListener) {
        if (onInvalidTokenListener != null) {
        	mOnInvalidTokenListeners.remove(onInvalidTokenListener);
        }
    }

	/**
	 * 获取CS 当前使用的返回Host代理
	 * 
	 * @return 返回Host代理
	 */
	public String getCsDownPreHostAgent() {
		return csDownPreHostAgent;
	}

	/**
	 * 设置CS 当前使用的返回Host代理，为空时不做修改
	 * 
	 * @param host 域名或者IP
	 */
	public void setCsDownPreHostAgent(String who, String host) {
		// A null or empty host keeps the previous value. who is used only in the log message.
		if(!TextUtils.isEmpty(host)) {
			Logger.w(TAG, "setCsDownPreHostAgent who " + who + " 值是 " + host);
			this.csDownPreHostAgent = host;
		}
	}
	
	/** 
     * 清除所有缓存,分为：
     * 1.组织列表缓存和详情缓存
     * 2.组织节点列表和详情
     * 3.用户缓存列表和详情
     */  
	public void clearCache() {
		// Each cache is cleared through a freshly created DAO instance.
		new OrganizationCacheDao().clearListCache();
		new OrganizationCacheDao().clearDetailCache();
		new OrgNodeCacheDao().clearListCache();
		new OrgNodeCacheDao().clearDetailCache();
		new UserCacheDao().clearListCache();
		new UserCacheDao().clearDetailCache();
	}

	/**
	 * 第三方登陆授权回调，应用调用此函数设置重登陆回调的 intent
	 *
	 * @param activity   调用的 activity
	 * @param loginParam 登陆平台
	 */
	public void handleThirdPlatformIntent(Activity activity, IThirdLoginParam loginParam) {
		// Does nothing until a third-party login has kept a handler.
		if (mAuthBase != null) {
			mAuthBase.handleIntent(activity, loginParam);
		}
	}
	
	/**
	 * 获取当前第三方登录授权对象
	 * 
	 * @return 第三方登录授权对象，可能为null
	 */
	public IThirdPlatformAuthBase getAuthBase() {
		// Null before any third-party login, or when the factory found no handler.
		return mAuthBase;
	}
}
