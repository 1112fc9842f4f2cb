/*
 * Holds the logged-in user's session state (profile, third-party login parameters and info, login
 * time and MAC token) and reads or changes that user's account through REST calls. The
 * package-private setters fill the state. The public methods then build user-center URL patterns
 * from mUser's uid and send them through ClientResource. After a profile PATCH, most update
 * methods call getUserInfo(true), which reloads mUser through UserCacheDao. Both ResourceException
 * and DaoException are rethrown as AccountException carrying the same status and extra error info.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.Role;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.model.RoleList;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当前登录用户.
 */
public final class CurrentUser implements Serializable {
    /**
     * Log tag used by every Logger.w call before a failed request is rethrown.
     */
    private static final String TAG = "CurrentUser";
    /**
     * 序列化.
     */
    static final long serialVersionUID = 6379254310501056778L;

    /**
     * 用户信息.
     * 若用户未登录返回null
     */
    private User mUser;

    /**
     * 第三方登录参数信息.
     */
    private IThirdLoginParam mTLParam;

    /**
     * 第三方登录信息.
     */
    private IThirdPlatformLoginInfo mTPLoginInfo;

    /**
     * access_token获取时间.
     */
    private long mLoginTime;

    /**
     * MAC令牌.
     */
    private MacToken mMacToken;

    /** 引号. */
    private static final String QUOTATION = "\"";

    /** 斜杠. */
    private static final String SLASH_DIR = "/";

    /**
     * 设置第三方参数信息.
     * @param tlParam 第三方参数信息
     */
    public void setTPLoginParam(IThirdLoginParam tlParam) {
        mTLParam = tlParam;
    }

    /**
     * 获取第三方参数信息.
     * @return 第三方参数信息
     */
    public  IThirdLoginParam getThirdLoginParam() {
        return mTLParam;
    }

    /**
     * 设置第三方登录信息.
     * @param tpLoginInfo 第三方登录信息
     */
    public void setTPLoginInfo(final IThirdPlatformLoginInfo tpLoginInfo) {
        mTPLoginInfo = tpLoginInfo;
    }

    /**
     * 获取第三方登录信息.
     * @return 第三方登录信息
     */
    public IThirdPlatformLoginInfo getTPLoginInfo() {
        return mTPLoginInfo;
    }

    /**
     * 获取个人资料.
     * @return 个人资料，若未登录，返回null
     * @throws AccountException 账号异常
     */
    public User getUserInfo() throws AccountException {
        return getUserInfo(false);
    }

    /**
     * 获取个人资料.
     * @return 个人资料，若未登录，返回null
     * @param force 是否强制刷新
     * @throws AccountException 账号异常
     */
    public User getUserInfo(boolean force) throws AccountException {
        try {
            // A null user or a uid of 0 counts as not logged in, so null is returned and the cache
            // DAO is never touched.
            if (mUser != null && mUser.getUid() != 0) {
                UserCacheDao uDao = new UserCacheDao();
                // force is passed straight to UserCacheDao.get, and its result replaces mUser, so
                // later getUser calls see the reloaded record.
                mUser = uDao.get(mUser.getUid(), force);
                return mUser;
            } else {
                return null;
            }
        } catch (DaoException e) {
            // A DAO failure surfaces to callers only as an AccountException.
            throw toAccountException(e);
        }
    }

    /**
     * 获取个人资料(内部接口).
     * @return 用户信息
     */
    public User getUser() {
        return mUser;
    }

    /**
     * 设置个人资料(内部接口).
     * @param user 用户信息
     */
    void setUserInfo(User user) {
        mUser = user;
    }

    /**
     * 获取登录时间.
     * @return 登录时间
     */
    public long getLoginTime() {
        return mLoginTime;
    }

    /**
     * 设置登录时间(内部接口).
     * @param loginTime 登录时间
     */
    void setLoginTime(long loginTime) {
        mLoginTime = loginTime;
    }

    /**
     * 获取刷新令牌时间.
     * @return 刷新令牌时间
     */
    public Date getRefreshTokenTime() {
        Date refreshTime = new Date();
        // With no MAC token the result is time 0 (the epoch) rather than null, so callers always
        // get a Date.
        if (mMacToken == null) {
            refreshTime.setTime(0);
        } else {
            refreshTime = mMacToken.getCurrentTime();
        }
        return refreshTime;
    }

    /**
     * 获取Mac令牌.
     * @return MAC令牌
     */
    public MacToken getMacToken() {
        return mMacToken;
    }

    /**
     * 设置Mac令牌.
     * @param macToken Mac令牌
     */
    void setMacToken(MacToken macToken) {
        mMacToken = macToken;
    }

    /**
     * 获取当前用户角色列表.
     * @param mRealm 应用标识
     * @return 角色列表
     * @throws ResourceException Rest异常
     */
    public List<Role> getRoles(String mRealm) throws ResourceException {
        // ClientResource resolves the ${...} placeholders; user_id and realm are bound below,
        // while UCBaseUrl is not bound in this method.
        String urlPattern = "${UCBaseUrl}users/${user_id}/roles?realm=${realm}";
        List<Role> roles = null;
        // When not logged in, an empty list is returned and no request is sent.
        if (mUser == null || mUser.getUid() == 0) {
            return new ArrayList<Role>();
        }
        ClientResource cr = new ClientResource(urlPattern);
        cr.bindArgument("user_id", mUser.getUid());
        cr.bindArgument("realm", mRealm);
        RoleList rr = cr.get(RoleList.class);

        // A null response body also yields an empty list instead of null.
        if (rr == null) {
            roles = new ArrayList<Role>();
        } else {
            roles = rr.getItems();
        }

        return roles;
    }

    /**
     * 更换手机号.
     * @param mobile 手机号
     * @param vcode 验证码
     * @throws IllegalArgumentException 参数异常
     * @throws AccountException 其他RPC 服务异常
     */
    public void updateMobile(String mobile, String vcode) throws IllegalArgumentException, AccountException {
        // Only null is rejected here; empty strings still reach the server.
        if (mobile == null || vcode == null) {
            throw new IllegalArgumentException();
        }

        // mUser must already be set, since its uid goes into the path: uid 123 gives
        // "${UCBaseUrl}users/123/mobile".
        String urlPattern = "${UCBaseUrl}users" + SLASH_DIR + mUser.getUid() + "/mobile";
        ClientResource cr = new ClientResource(urlPattern);
        // Values are escaped so a quote inside them cannot end the JSON string early: a"b is sent
        // as a\"b.
        String entity = String.format("{\"new_mobile\":\"%s\",\"mobile_code\":\"%s\"}",
                new Object[] {escapeJson(mobile), escapeJson(vcode) });
        try {
            cr.put(entity);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }

    }

    /**
     * 修改密码.
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @return true-修改成功，false-修改失败
     * @throws IllegalArgumentException 参数异常
     * @throws AccountException 其他RPC 服务异常
     */
    public boolean updatePassword(String oldPwd, String newPwd) throws IllegalArgumentException, AccountException {
        if (oldPwd == null || newPwd == null) {
            throw new IllegalArgumentException();
        }

        String urlPattern = "${UCBaseUrl}users" + SLASH_DIR + mUser.getUid() + "/password/actions/modify";
        ClientResource cr = new ClientResource(urlPattern);
        // Both passwords are hashed by UCUtil.encryptMD5WithSalt before they are put into the
        // body.
        String body = String.format("{\"old_password\":\"%s\",\"new_password\":\"%s\"}", new Object[] { 
                UCUtil.encryptMD5WithSalt(oldPwd), UCUtil.encryptMD5WithSalt(newPwd) });
        try {
            cr.put(body);
            // The method never returns false: success returns true and any request failure throws.
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }
    
    /**
     * 修改用户名.
     * @param userName 用户名
     * @throws IllegalArgumentException 参数异常
     * @throws AccountException 其他RPC 服务异常
     */
    public void updateUserName(String userName) throws IllegalArgumentException, AccountException {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException();
        }
        String urlPattern = "${UCBaseUrl}users" + SLASH_DIR + mUser.getUid();
        ClientResource cr = new ClientResource(urlPattern);
        String entity = String.format("{\"user_name\":\"%s\"}", new Object[] {escapeJson(userName) });
        try {
            // The reload happens only after the PATCH succeeds. If the reload then fails, the
            // method throws AccountException even though the server change was already applied.
            cr.patch(entity);
            //修改成功后，重新获取用户信息，更新信息
            getUserInfo(true);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }
    
    /**
     * 修改昵称.
     * @param userNickName 昵称
     * @throws AccountException 其他RPC 服务异常
     */
    public void updateUserNickName(String userNickName) throws AccountException {
        // IllegalArgumentException is unchecked, so it is thrown here although it is not declared.
        if (TextUtils.isEmpty(userNickName)) {
            throw new IllegalArgumentException();
        }
        String urlPattern = "${UCBaseUrl}users" + SLASH_DIR + mUser.getUid();
        ClientResource cr = new ClientResource(urlPattern);
        String entity = String.format("{\"nick_name\":\"%s\"}", new Object[] {escapeJson(userNickName) });
        try {
            cr.patch(entity);
            //修改成功后，重新获取用户信息，更新信息
            getUserInfo(true);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }
    
    /**
     * 更新扩展信息.
     * 以"org."开头的键作为机构扩展属性，其余作为realm扩展属性
     * @param mRealm 应用标识
     * @param allEx 扩展信息
     * @return 是否成功
     * @throws AccountException 账号异常
     */
    public boolean updateUserExInfo(String mRealm, Map<String, String> allEx) throws AccountException {
        if (TextUtils.isEmpty(mRealm) || allEx == null) {
            throw new IllegalArgumentException();
        }
        
        boolean isSuccess = false;
        Set<String> keySet = allEx.keySet();
        HashMap<String, String> realmEx = new HashMap<String, String>();
        HashMap<String, String> orgEx = new HashMap<String, String>();
        
        // Keys are split by prefix: {"org.dept":"x","age":"3"} puts org.dept in orgEx and age in
        // realmEx.
        for (String key : keySet) {
            if (key.startsWith("org.")) {
                orgEx.put(key, allEx.get(key));
            } else {
                realmEx.put(key, allEx.get(key));
            }
        }
        
        // urlPattern
        String urlPattern = "${UCBaseUrl}users" + SLASH_DIR + mUser.getUid();
        ClientResource cr = new ClientResource(urlPattern);
        
        // realm扩展属性内容
        StringBuilder realmExBody = new StringBuilder();
        // Each realm key is written with the realm in front: realm "app" and key "age" become
        // "app.age":"3". Every entry ends with a comma, and the size check guarantees there is one
        // to strip.
        if (realmEx.size() > 0) {
            Set<String> realmKeySet = realmEx.keySet();
            for (String key : realmKeySet) {
                // 扩展属性名称
                realmExBody.append(QUOTATION);
                // 顶级域名
                realmExBody.append(escapeJson(mRealm)).append(".");
                // 顶级域名以下一级
                realmExBody.append(escapeJson(key));
                realmExBody.append(QUOTATION);
                realmExBody.append(":");
                // 内容
                realmExBody.append(QUOTATION);
                realmExBody.append(escapeJson(realmEx.get(key)));
                realmExBody.append(QUOTATION).append(",");
            }
            // 去掉最后一个","号
            realmExBody.deleteCharAt(realmExBody.length() - 1);
        }
        
        // org扩展属性内容
        StringBuilder orgExBody = new StringBuilder();
        // Org keys are written unchanged because they already carry the "org." prefix.
        if (orgEx.size() > 0) {
            Set<String> orgKeySet = orgEx.keySet();
            for (String key : orgKeySet) {
                // 扩展属性名称(包含".")
                orgExBody.append(QUOTATION);
                orgExBody.append(escapeJson(key));
                orgExBody.append(QUOTATION);
                orgExBody.append(":");
                // 内容
                orgExBody.append(QUOTATION);
                orgExBody.append(escapeJson(orgEx.get(key)));
                orgExBody.append(QUOTATION).append(",");
            }
            // Strips the last trailing comma. The loop ran at least once, so that comma exists.
            orgExBody.deleteCharAt(orgExBody.length() - 1);
        } 
        
        // 组装扩展属性
        StringBuilder allExBody = new StringBuilder();
        // A comma separates the two sections only when both exist, for example
        // {"realm_exinfo":{"app.age":"3"},"org_exinfo":{"org.dept":"x"}}. An empty map still sends
        // "{}".
        allExBody.append("{");
        // realm扩展属性
        if (realmEx.size() > 0) {
            allExBody.append(QUOTATION).append("realm_exinfo").append(QUOTATION);
            allExBody.append(":");
            allExBody.append("{");
            allExBody.append(realmExBody);
            allExBody.append("}");
            if (orgEx.size() > 0) {
                allExBody.append(",");
            }
        }
        
        // org扩展属性
        if (orgEx.size() > 0) {
            allExBody.append(QUOTATION).append("org_exinfo").append(QUOTATION);
            allExBody.append(":");
            allExBody.append("{");
            allExBody.append(orgExBody);
            allExBody.append("}");
        }
        allExBody.append("}");

        // body组装
        String body = allExBody.toString();
        try {
            cr.patch(body);
            //修改成功后，重新获取用户信息，更新信息
            getUserInfo(true);
            // This flag is set only after both the PATCH and the reload succeed; any failure
            // throws instead.
            isSuccess = true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }

        return isSuccess;
    }

   /**
     * 更新realm拓展信息.
     * @param realmEx realm拓展信息
     * @return 是否成功
     * @throws AccountException 账号异常
     */
    public boolean updateRealmExInfo(Map<String, String> realmEx) throws AccountException {
        // Unlike updateUserExInfo, empty or null input returns false with no request and no
        // exception.
        if (realmEx == null || realmEx.isEmpty()) {
            return false;
        }
        
        // urlPattern
        String urlPattern = "${UCBaseUrl}users" + SLASH_DIR + mUser.getUid();
        ClientResource cr = new ClientResource(urlPattern);

        //构造body
        Map<String, Object> body = new HashMap<String, Object>();
        // The map is nested under realm_exinfo without any realm prefix on its keys, and
        // ClientResource serialises it. mUser is not reloaded afterwards.
        body.put("realm_exinfo", realmEx);
        cr.addField((Object) body);
        try {
            cr.patch();
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
    }

    /**
     * 转义JSON字符串值中的反斜杠和引号.
     * @param value 原始值
     * @return 转义后的值，null原样返回
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again: a"b becomes a\"b, whereas the reverse order would give a\\"b.
        return value.replace("\\", "\\\\").replace(QUOTATION, "\\\"");
    }

    /**
     * 转化ResourceException为账号异常.
     * @param e Resource异常
     * @return 账号异常
     */
    private static AccountException toAccountException(final ResourceException e) {
        // Copies the status and extra error info into the new AccountException.
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * 转化DaoException为账号异常.
     * @param e Dao异常
     * @return 账号异常
     */
    private static AccountException toAccountException(final DaoException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }
}
