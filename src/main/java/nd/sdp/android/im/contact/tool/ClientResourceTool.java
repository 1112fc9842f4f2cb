/*
 * Adds the Accept header asking for JSON to a ClientResource used for contact service calls.
 */
package nd.sdp.android.im.contact.tool;

import com.nd.smartcan.core.restful.ClientResource;

/**
 * 联系人服务请求的公共头
 */
public final class ClientResourceTool {

    private ClientResourceTool() {
    }

    public static void addContactHeader(ClientResource cr) {
        cr.addHeader("Accept", "application/json");
    }
}
