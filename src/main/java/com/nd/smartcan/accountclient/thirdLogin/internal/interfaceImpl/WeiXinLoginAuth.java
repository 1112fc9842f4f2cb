/*
 * Runs a WeChat OAuth sign-in and sign-out through the WeChat SDK. doAuth validates the
 * parameters, creates and registers the SDK API once, and sends an authorization request carrying
 * a random state. The SDK's answer reaches onResp via handleIntent. onResp matches the state,
 * trades the returned code for tokens in a RequestCommand, stores them in mILoginInfo and sets
 * mbAuthed. getUserInfoAfterAuth depends on that stored login and makes blocking requests for the
 * nickname, while both logout methods unregister the app and clear mbAuthed, one reporting through
 * the listener and one returning a code.
 */
package com.nd.smartcan.accountclient.thirdLogin.internal.interfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformUserInfo;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeiXinLoginAuth implements IThirdPlatformAuthBase, IWXAPIEventHandler {
    /**
     * Replaced by each doAuth or doLogout call; onResp and its token callback report to whichever
     * listener was stored last.
     */
    private IThirdPlatformLoginListener mListener;
    private final static String TAG = "WeiXinLoginAuth";
    /**
     * No validation happens here; checkParam runs later inside createAPI.
     */
    public WeiXinLoginAuth(IThirdLoginParam tLoginParam) {
        mParam = tLoginParam;
    }

    @Override
    public void doAuth(Activity activity, IThirdPlatformLoginListener listener) throws ErrorParamException {
        // A missing listener throws, because no listener exists to receive a failure callback.
        if (null == listener) {
            throw new ErrorParamException(2);
        }
        mListener = listener;
        // Operation code 1 marks authorization in every callback this class makes, while logout
        // uses 2.
        if (null == activity || activity.isFinishing()) {
            mListener.onFail(3, 1, mParam);
            return;
        }

        // Non-zero results are the checkParam codes 1, 4 or 15, passed to the listener unchanged.
        int iRet = createAPI(activity);
        if (iRet != 0) {
            mListener.onFail(iRet, 1, mParam);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // 130 random bits written in base 32 give at most 26 characters; onResp compares the
            // response's state with this value.
            mAuthState = new BigInteger(130, new SecureRandom()).toString(32);
            req.state = mAuthState;
            // The send result is only logged and no listener call follows here in either case; the
            // outcome, if any, arrives later in onResp.
            boolean isSendReq =  mAPI.sendReq(req);
            Log.d(TAG, "isSendReq "+ isSendReq);
        }
    }

    /**
     * Validates mParam and then creates and registers the API only while mAPI is null; on a
     * non-zero check code mAPI is left untouched.
     */
    private int createAPI(Context context) {
        int iRet = checkParam(mParam);
        if (iRet == 0) {
            // The listener is not checked here because doLogoutSync reaches this method
            // without setting mListener and needs none.
            if (null == mAPI) {

                mAPI = WXAPIFactory.createWXAPI(context, mParam.getAppKey(), false);
                mAPI.registerApp(mParam.getAppKey());
                // Only an activity has an intent to hand over; its answer comes to this object,
                // as in handleIntent. The API is created only once; a later call with another
                // context keeps the first one.
                if (context instanceof Activity) {
                    mAPI.handleIntent(((Activity) context).getIntent(), this);
                }
            }
        }
        return iRet;
    }

    /**
     * The checks run in order, so a param with both the key and the secret empty yields 4 rather
     * than 15.
     */
    public static int checkParam(IThirdLoginParam param) {
        int iRet = 0;
        if (null == param) {
            iRet = 1;
        } else {
            String strTemp = param.getAppKey();
            if (TextUtils.isEmpty(strTemp)) {
                iRet = 4;
            } else {
                strTemp = param.getAppSecret();
                if (TextUtils.isEmpty(strTemp)) {
                    iRet = 15;
                }
            }
        }
        return iRet;
    }


    /**
     * Intentionally empty: results arrive through handleIntent and onResp instead of an activity
     * result.
     */
    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public IThirdPlatformLoginInfo getLoginInfo() {
        // Null until a token exchange in onResp succeeds, and null again after recycle.
        return mILoginInfo;
    }

    @Override
    public IThirdPlatformUserInfo getUserInfoAfterAuth(Context con) {
        IThirdPlatformUserInfo tUserInfo = null;

        // mbAuthed becomes true only after onResp has stored mILoginInfo, so the getters below see
        // a login object.
        if (mbAuthed && null != con) {
            String strUserID = mILoginInfo.getUserID();
            String strAccessToken = mILoginInfo.getAccessToken();
            // Short-circuit order puts isAccessTokenValid last, so its network request runs only
            // when the API exists and the id and token are non-empty.
            if (null != mAPI && !TextUtils.isEmpty(strUserID) && !TextUtils.isEmpty(strAccessToken) && isAccessTokenValid()) {
                String strUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                        + strAccessToken + "&openid=" + strUserID;
                ClientResource cr = new ClientResource(strUrl);
                try {
                    JSONObject jsonObject = new JSONObject(cr.get());
                    // Only the nickname is read; a response without it yields an empty name.
                    String nickName =  jsonObject.optString("nickname", "");
                    ThirdPlatformUserInfo.UserInfoBuilder builder = new ThirdPlatformUserInfo.UserInfoBuilder();
                    mIUserInfo = builder.setNickName(nickName).build();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ResourceException e) {
                    e.printStackTrace();
                }
            }
            // Returned even when the fetch above was skipped, so an invalid token yields the last
            // profile fetched, or null.
            tUserInfo = mIUserInfo;
        }
        return tUserInfo;
    }



    @Override
    public void doLogout(Context con, IThirdPlatformLoginInfo loginInfo, IThirdPlatformLoginListener listener) throws ErrorParamException{
        if (null == listener) {
            throw new ErrorParamException(2);
        }

        mListener = listener;
        if (null == con) {
            mListener.onFail(13, 2, mParam);
            return;
        }
        if (null == loginInfo) {
            mListener.onFail(8, 2, mParam);
            return;
        }
        String strAccessToken = loginInfo.getAccessToken();
        if (TextUtils.isEmpty(strAccessToken)) {
            mListener.onFail(9, 2, mParam);
            return;
        }
        // 创建API
        int iRet = createAPI(con);
        if (iRet != 0) {
            mListener.onFail(iRet, 2, mParam);
        } else {
            // mAPI is kept after unregistering; only recycle clears it.
            mAPI.unregisterApp();
            mbAuthed = false;
            mListener.onSuccess(loginInfo, 2, mParam);
        }
    }

    @Override
    public int doLogoutSync(Context con, IThirdPlatformLoginInfo loginInfo) {
        int iRet = 0;
        if (null == con) {
            iRet = 13;
        } else if (null == loginInfo) {
            iRet = 8;
        } else {
            String strAccessToken = loginInfo.getAccessToken();
            if (TextUtils.isEmpty(strAccessToken)) {
                iRet = 9;
            } else {
                // 创建API
                iRet = createAPI(con);
                if (iRet == 0) {
                    mAPI.unregisterApp();
                    mbAuthed = false;
                }
            }
        }
        return iRet;
    }

    @Override
    public void recycle() {
        // With mParam null, a later createAPI gets code 1 from checkParam. mListener and
        // mAuthState are left as they are.
        mbAuthed = false;
        mILoginInfo = null;
        mIUserInfo = null;
        mParam = null;
        mAPI = null;

    }
    @Override
    public void handleIntent(Activity activity,IThirdLoginParam param) {
        if (mAPI == null) {
            mAPI = WXAPIFactory.createWXAPI(activity, mParam.getAppKey(), false);
            mAPI.registerApp(mParam.getAppKey());
        }
        // Like createAPI, this method dispatches to this object, so onReq and onResp run here.
        mAPI.handleIntent(activity.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from the app are only logged.
        Log.d(TAG,"onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG,"onResp");
        // Any type other than 1 is ignored and produces no listener call.
        switch (baseResp.getType()) {
            // send-auth response
            case 1:
            {
                // errCode values other than OK, user cancel and auth denied match no case, so the
                // listener receives no callback.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        SendAuth.Resp resp = (SendAuth.Resp)baseResp;
                        // Clearing the state before comparing lets each state match at most one
                        // response; a repeat response, or one arriving without doAuth, sees null
                        // and fails with 14.
                        String expectedState = mAuthState;
                        mAuthState = null;
                        if (expectedState == null || !expectedState.equals(resp.state)) {
                            mListener.onFail(14, 1, mParam);
                            break;
                        }
                        String code = resp.code;
                        // The one-time code is exchanged for tokens; the request runs in
                        // RequestCommand.execute and the parsed object comes back through the
                        // callback given to post.
                        String url =
                                "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                                "appid="+mParam.getAppKey() +
                                "&secret="+mParam.getAppSecret() +
                                "&code="+code + "&grant_type=authorization_code";
                        new RequestCommand<JSONObject>() {
                            @Override
                            public JSONObject execute() throws Exception {
                                ClientResource cr = new ClientResource(url);
                                JSONObject jsonObject = new JSONObject(cr.get());
                                return jsonObject;
                            }
                        }.post(new CommandCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                Log.d(TAG,"onSuccess");
                                try {
                                    // getString and getLong throw JSONException when a key is
                                    // absent, such as in an error reply without openid, and that
                                    // path reports 14.
                                    String openID = result.getString("openid");
                                    String strAccessToken = result.getString("access_token");
                                    String strToken = result.getString("refresh_token");
                                    // expires_in is in seconds; 7200 gives an invalid time
                                    // 7,200,000 ms after now.
                                    long lInvalidTime = result.getLong("expires_in");

                                    // If any field is empty or expires_in is 0, neither onSuccess
                                    // nor onFail is called.
                                    if (!TextUtils.isEmpty(openID) && !TextUtils.isEmpty(strAccessToken) &&
                                            !TextUtils.isEmpty(strToken) && lInvalidTime != 0) {

                                        ThirdPlatformLoginInfo.LoginInfoBuilder builder = new ThirdPlatformLoginInfo.LoginInfoBuilder();
                                        mILoginInfo = builder.setUserID(openID)
                                                .setAccessToken(strAccessToken)
                                                .setRefreshToken(strToken)
                                                .setInvalidTime(System.currentTimeMillis()+lInvalidTime*1000)
                                                .build();

                                        // The flag is set before onSuccess, so the listener can
                                        // call getUserInfoAfterAuth from within that callback.
                                        mbAuthed = true;
                                        mListener.onSuccess(mILoginInfo, 1, mParam);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mListener.onFail(14, 1, mParam);

                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                Log.d(TAG,"onFail");
                                e.printStackTrace();
                                // Every exception delivered here maps to the same failure code 14
                                // as a state mismatch.
                                mListener.onFail(14, 1, mParam);
                            }
                        });
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        mListener.onCancel(1, mParam);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // The denial code is shifted by 1,000,000; an errCode of -4 would become
                        // 999996.
                        int iCode = baseResp.errCode + 1000000;
                        mListener.onFail(iCode, 1, mParam);
                        break;
                }
            }
            break;
            }
    }


    /**
     * access_token 过期后, 通过refresh_token重新获取 access_token
     */
    private void refreshToken() {
        // Requires mILoginInfo and mParam to be non-null. On success it replaces mILoginInfo with
        // the same expiry arithmetic as onResp but leaves mbAuthed and the listener untouched;
        // failures are only printed.
        String token = mILoginInfo.getRefreshToken();
        String appID = mParam.getAppKey();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(appID)) {
            String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?" +
                    "appid=" + appID + "&grant_type=refresh_token&refresh_token=" + token;

            new RequestCommand<JSONObject>() {
                @Override
                public JSONObject execute() throws Exception {
                     ClientResource cr = new ClientResource(url);
                    JSONObject jsonObject = new JSONObject(cr.get());
                    return jsonObject;
                }
            }.post(new CommandCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        String openID = result.getString("openid");
                        String strAccessToken = result.getString("access_token");
                        String strToken = result.getString("refresh_token");
                        long lInvalidTime = result.getLong("expires_in");

                        if (!TextUtils.isEmpty(openID) && !TextUtils.isEmpty(strAccessToken) &&
                                !TextUtils.isEmpty(strToken) && lInvalidTime != 0) {

                            ThirdPlatformLoginInfo.LoginInfoBuilder builder = new ThirdPlatformLoginInfo.LoginInfoBuilder();
                            mILoginInfo = builder.setUserID(openID)
                                    .setAccessToken(strAccessToken)
                                    .setRefreshToken(strToken)
                                    .setInvalidTime(System.currentTimeMillis() + lInvalidTime*1000)
                                    .build();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * Makes a blocking request and returns true only when the reply's errcode is 0; an empty token
     * or openid returns false without any request, and a reply lacking errcode throws
     * JSONException, which also ends in false.
     */
    private boolean isAccessTokenValid() {
        String token = mILoginInfo.getAccessToken();
        String openID = mILoginInfo.getUserID();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openID)) {
            String url = "https://api.weixin.qq.com/sns/auth?access_token="+token+"&openid="+openID;
            ClientResource cr = new ClientResource(url);
                try {
                    JSONObject jsonObject = new JSONObject(cr.get());
                    int iReturn = jsonObject.getInt("errcode");
                    if (iReturn == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ResourceException e) {
                    e.printStackTrace();
                }
        }
        return false;
    }

    /**
     * The profile from the last successful fetch in getUserInfoAfterAuth.
     */
    private IThirdPlatformUserInfo mIUserInfo;
    private IThirdPlatformLoginInfo mILoginInfo;
    private IThirdLoginParam mParam;
    /**
     * True between a successful token exchange and a logout or recycle.
     */
    private boolean  mbAuthed;
    /**
     * Created once by createAPI or handleIntent and reused until recycle nulls it.
     */
    private IWXAPI mAPI;
    /**
     * Set by doAuth and consumed by the first onResp of the send-auth type with ERR_OK.
     */
    private String mAuthState;
}
