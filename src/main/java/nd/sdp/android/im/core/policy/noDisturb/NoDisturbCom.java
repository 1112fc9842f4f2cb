/*
 * Reads and sets per-conversation do-not-disturb flags on the server. The two reads differ only in
 * the query string and share query, a blocking GET, while setNoDisturb does a PUT. Every call adds
 * the contact header first and turns a ResourceException into a logged error and a null result.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.tool.ClientResourceTool;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.utils.IMErrorLogger;

/**
 * 免打扰服务；请求失败时返回null
 */
public final class NoDisturbCom {
    private static final String NO_DISTURB = "/no_disturb";

    private NoDisturbCom() {
    }

    /**
     * 某时间之后变化的免打扰状态，分页
     */
    public static NoDisturbSimpleList getIncrement(long lastTime, int start, int pageSize) {
        // E.g. lastTime 0, start 0, pageSize 50 gives
        // /no_disturb?update_time=0&$offset=0&$limit=50.
        return query(GroupFactory.MAIN_GROUP_BASEURL + NO_DISTURB + "?update_time=" + lastTime
                + "&$offset=" + start + "&$limit=" + pageSize);
    }

    /**
     * 指定会话的免打扰状态
     */
    public static NoDisturbSimpleList queryNoDisturbInfo(List<String> conversationIds) {
        // Ids are joined with commas, e.g. [a, b] gives convids=a,b.
        return query(GroupFactory.MAIN_GROUP_BASEURL + NO_DISTURB + "?convids="
                + TextUtils.join(",", conversationIds));
    }

    public static NoDisturbDetail setNoDisturb(String conversationId, boolean noDisturb) {
        ClientResource cr = new ClientResource(GroupFactory.MAIN_GROUP_BASEURL + NO_DISTURB + "/" + conversationId);
        ClientResourceTool.addContactHeader(cr);
        Map<String, Object> body = new HashMap<String, Object>();
        // The server takes the flag as 1 or 0, not as a boolean.
        body.put("no_disturb", noDisturb ? 1 : 0);
        try {
            // The reply is parsed into a NoDisturbDetail.
            return cr.put(body, NoDisturbDetail.class);
        } catch (ResourceException e) {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "setNoDisturb fail:" + e.getMessage());
            return null;
        }
    }

    private static NoDisturbSimpleList query(String url) {
        ClientResource cr = new ClientResource(url);
        ClientResourceTool.addContactHeader(cr);
        try {
            return cr.get(NoDisturbSimpleList.class);
        } catch (ResourceException e) {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "query no disturb fail:" + e.getMessage());
            return null;
        }
    }
}
