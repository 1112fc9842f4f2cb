/*
 * Fetches one user's profile from the users/show endpoint with the access token given at
 * construction, and returns the reply's raw JSON text.
 */
package com.nd.smartcan.accountclient.thirdLogin.internal.sinaAPI;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 新浪微博的用户接口.
 */
public final class UsersAPI {
    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

    private final String mAccessToken;

    public UsersAPI(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * 同步取用户信息.
     *
     * @return 回包的 Json 串，失败时为空串
     */
    public String show(long uid) {
        // The token and uid go into the query as they are; for example, a uid of 42 ends the URL
        // with "&uid=42".
        ClientResource cr = new ClientResource(URL_SHOW + "?access_token=" + mAccessToken + "&uid=" + uid);
        try {
            return cr.get();
        } catch (ResourceException e) {
            // Every ResourceException becomes an empty result, so callers must treat "" as
            // failure.
            return "";
        }
    }
}
