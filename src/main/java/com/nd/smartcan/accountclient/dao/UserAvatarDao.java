/*
 * Uploads a user's avatar and builds the URL an avatar is read from. setAvatar first fetches an
 * upload session with requestSession. It uses the returned session and path to build the upload
 * URL and the target file path, then hands the bytes to ContentDataProcessor. getAvatar sends no
 * request: it assembles a URL from the environment and host settings held by UCManager and returns
 * it after binding the user id.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.upload.ContentDataProcessor;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户头像业务逻辑
 *
 */
public class UserAvatarDao {

    private static final String KEY_SESSION = "session";
    private static final String KEY_PATH = "path";
    private static final String KEY_FILE_PATH = "filePath";

    /**
     * Asks the session service for an upload session and parses the reply as JSON; setAvatar then
     * reads the session and path keys, and getString throws JSONException if either is missing.
     */
    private JSONObject requestSession() throws ResourceException, JSONException {
        String url = "${CSSessionUrl}csession/avatar";
        ClientResource cr = new ClientResource(url);
        JSONObject result = new JSONObject(cr.get());
        return result;
    }
    /**
     * 设置用户头像
     *
     * @param userId 用户id
     * @param bytes  头像数据内容
     * @param realm  所在的域
     * @return
     */
    public final String setAvatar(long userId, byte[] bytes, String realm)
            throws ResourceException, JSONException {
        String url;
        String filePath;

        JSONObject jsonObject = requestSession();
        String session = jsonObject.getString(KEY_SESSION);
        String path = jsonObject.getString(KEY_PATH);
        url = "${CSBaseUrl}upload?session=" + session;
        // Example: path p, realm r and userId 42 give p/r/42.jpg; a null or empty realm drops that
        // segment, giving p/42.jpg.
        filePath = new StringBuilder().append(path).append("/")
                .append(TextUtils.isEmpty(realm) ? "" : realm + "/").append(userId).append(".jpg")
                .toString();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(KEY_FILE_PATH, filePath);
        params.put("scope", 1);
        ContentDataProcessor contentDataProcessor = new ContentDataProcessor(
                AppContextUtils.getContext());
        return contentDataProcessor.upload(url, bytes, params);

    }

    /**
     * 取得用户头像
     *
     * @param userId 用户id
     * @param realm  所在的域
     * @param size   尺寸
     * @return
     */
    public String getAvatar(long userId, String realm, int size) {
        UCEnv env;
        String url;
        env = UCManager.getInstance().getEnv();
        // A non-empty host agent from UCManager replaces the base URL entirely. Otherwise the
        // product environment uses the fixed base and every other environment, including a null
        // env, uses the placeholder base.
        if (TextUtils.isEmpty(UCManager.getInstance().getCsDownPreHostAgent())) {
            if (env != null && env.equals(UCEnv.Product)) {
                url = "http://cdncs.content.example/v0.1/";
            } else {
                url = "${CSBaseUrl}";
            }
        } else {
            url = UCManager.getInstance().getCsDownPreHostAgent();
        }
        // The path prefix depends on env separately from the host choice, so a custom host agent
        // still gets the product or preproduction path.
        if (env != null && env.equals(UCEnv.Product)) {
            url += "static/cscommon/avatar/";
        } else {
            url += "static/preproduction_content_cscommon/avatar/";
        }
        url += userId + "/";
        if (!TextUtils.isEmpty(realm)) url += realm + "/";
        url += userId + ".jpg";
        // A size of zero or below adds no size query.
        if (size > 0)
            url += "?size=" + size;
        // In product, userId 42, realm r and size 80 give a path ending
        // static/cscommon/avatar/42/r/42.jpg?size=80; the returned value is the URI ClientResource
        // reports after binding UserId.
        ClientResource cr = new ClientResource(url);
        cr.bindArgument("UserId", userId);
        return cr.getURI();
    }
}
