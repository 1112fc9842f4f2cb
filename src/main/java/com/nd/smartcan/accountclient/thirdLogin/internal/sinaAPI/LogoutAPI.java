/*
 * Ends a Sina Weibo authorized session by sending a GET request with the access token. Both the
 * async and the sync path go through endSession.
 */
package com.nd.smartcan.accountclient.thirdLogin.internal.sinaAPI;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 新浪微博的登出接口：结束授权会话，回包 {"result": "true"}.
 */
public final class LogoutAPI {
    private static final String URL_END_SESSION = "https://api.weibo.com/2/account/end_session.json";

    /**
     * The token is fixed when constructed; one instance logs out one session.
     */
    private final String mAccessToken;

    public LogoutAPI(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * 异步登出，结果在主线程交给 listener.
     */
    public void logout(final RequestListener listener) {
        // The request is sent through RequestCommand. Its execute() result or exception is
        // delivered to the CommandCallback below.
        new RequestCommand<String>() {
            @Override
            public String execute() throws Exception {
                return endSession();
            }
        }.post(new CommandCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw JSON reply is passed on without parsing.
                listener.onComplete(result);
            }

            @Override
            public void onFail(Exception e) {
                // Only the message of the failure is kept in the WeiboException; the original
                // cause is not attached.
                listener.onWeiboException(new WeiboException(e.getMessage()));
            }
        });
    }

    /**
     * 同步登出，回包由调用者解析；listener 不被调用.
     *
     * @return 回包的 Json 串，失败时为空串
     */
    public String logoutSync(RequestListener listener) {
        try {
            // This runs on the calling thread, so it must not be called on the main thread.
            return endSession();
        } catch (ResourceException e) {
            // Only ResourceException is turned into "". Other runtime exceptions still propagate.
            return "";
        }
    }

    private String endSession() throws ResourceException {
        return new ClientResource(URL_END_SESSION + "?access_token=" + mAccessToken).get();
    }
}
