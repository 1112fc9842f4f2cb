/*
 * Builds query URLs for personal and group message history from BASE_ADDR plus a path that
 * EnvironmentConfig.setEnvType can switch, and produces a Base64-wrapped MAC Authorization header
 * for a URL. getAuthHeader strips the query and wraps the method and URL in WebRequestDelegate for
 * UCManager.getMACContent. It then reformats the returned JSON through MACContent and encodes the
 * header text.
 */
package nd.sdp.android.im.sdk;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.security.IRequestDelegate;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 *查询历史消息url地址
 *
 *
 */
public final class HistoryMsgAddrUtils {
    public final static String BASE_ADDR = "http://history.example";

    /**
     * Mutable path suffixes whose defaults equal the FORMAL history paths in EnvironmentConfig;
     * the setters replace them for every later call.
     */
    private static String PERSON_MOBILE = "/imroam_uc/chat";
    private static String GROUP_MOBILE = "/imroam_uc/groupchat";




    public static void setPersionService(final String pServerName) {
        PERSON_MOBILE = pServerName;
    }

    public static void setGroupService(final String pServerName) {
        GROUP_MOBILE = pServerName;
    }
    /**
     * 获取查询历史消息url地址
     */
    public static String getHistoryMsgAddr(String pAuth, String pFid, String pGno, String pKeyword,
                                           String pTime, boolean pIsMobile) {
        // Uses the personal path even when pGno is supplied. Example: auth "a", fid "5", empty
        // gno, keyword "hi there", empty time and mobile true give BASE_ADDR + path +
        // "?auth=a&fid=5&keyword=hi%20there&ismobile=1".
        String lRet = BASE_ADDR + PERSON_MOBILE;
        if (!TextUtils.isEmpty(pAuth)) {
            // The query string begins only with auth; with an empty pAuth the later parameters
            // start with "&" and no "?". Values other than keyword and title are appended without URL encoding.
            lRet = lRet + "?auth="+pAuth;
        }
        if (!TextUtils.isEmpty(pFid)) {
            lRet = lRet + "&fid="+pFid;
        }
        if (!TextUtils.isEmpty(pGno)) {
            lRet = lRet + "&gno="+pGno;
        }
        if (!TextUtils.isEmpty(pKeyword)) {
            lRet = lRet + "&keyword="+Uri.encode(pKeyword);
        }
        if (!TextUtils.isEmpty(pTime)) {
            lRet = lRet + "&time="+pTime;
        }
        // The ismobile parameter is always appended, as 1 or 0, so the result always has at least
        // one parameter.
        if (pIsMobile) {
            lRet = lRet + "&ismobile=1";
        } else {
            lRet = lRet + "&ismobile=0";
        }
        return lRet;
    }
    /**
     * 获取查询个人历史消息url地址
     */
    public static String getPersonHistoryMsgAddr(String pAuth, String pFid, String pTitle, String pPage, String pSize) {
        // Uses the same query layout as getHistoryMsgAddr: auth opens the query, title is the only
        // URL-encoded value, and empty arguments are left out.
        String lRet = BASE_ADDR + PERSON_MOBILE;
        if (!TextUtils.isEmpty(pAuth)) {
            lRet = lRet + "?auth="+pAuth;
        }
        if (!TextUtils.isEmpty(pFid)) {
            lRet = lRet + "&fid="+pFid;
        }
        if (!TextUtils.isEmpty(pTitle)) {
            lRet = lRet + "&title="+Uri.encode(pTitle);
        }
        if (!TextUtils.isEmpty(pPage)) {
            lRet = lRet + "&page="+pPage;
        }
        if (!TextUtils.isEmpty(pSize)) {
            lRet = lRet + "&size="+pSize;
        }
        return lRet;
    }
    /**
     * 获取查询群历史消息url地址
     */
    public static String getGroupHistoryMsgAddr(String pAuth, String pGid, String pCategory, String pUid, String pPage,
                                                String pSize, String pTitle) {
        // Group history uses GROUP_MOBILE, and the group id is sent under the parameter name gno.
        String lRet = BASE_ADDR + GROUP_MOBILE;
        if (!TextUtils.isEmpty(pAuth)) {
            lRet = lRet + "?auth="+pAuth;
        }
        if (!TextUtils.isEmpty(pGid)) {
            lRet = lRet + "&gno="+pGid;
        }
        if (!TextUtils.isEmpty(pCategory)) {
            lRet = lRet + "&category="+pCategory;
        }
        if (!TextUtils.isEmpty(pUid)) {
            lRet = lRet + "&uid="+pUid;
        }
        if (!TextUtils.isEmpty(pPage)) {
            lRet = lRet + "&page="+pPage;
        }
        if (!TextUtils.isEmpty(pSize)) {
            lRet = lRet + "&size="+pSize;
        }
        if (!TextUtils.isEmpty(pTitle)) {
            lRet = lRet + "&title="+Uri.encode(pTitle);
        }
        return lRet;
    }
    /**
     * 获取认证的头
     * @param pMethod   方法，例如POST，GET
     * @param pUrl      需要比较认证的url
     * @return Base64编码后的认证头
     */
    public static String getAuthHeader(String pMethod, String pUrl) {
        String lRet = "";
        UCManager lUc = UCManager.getInstance();
        String lTmpUrl = pUrl;
        // Drops the query string before the URL reaches WebRequestDelegate; a null pUrl throws
        // NullPointerException here.
        if (lTmpUrl.contains("?")) {
            int lIndex = lTmpUrl.indexOf('?');

            lTmpUrl = lTmpUrl.substring(0, lIndex);
        }
        // The delegate exposes only the method number and the host to getMACContent; the path it
        // reports is always File.separator.
        lRet = lUc.getMACContent(new WebRequestDelegate(pMethod, lTmpUrl), false);
        if (!TextUtils.isEmpty(lRet)) {
            // An empty result skips reformatting, so the encoded text is just "Authorization:".
            lRet = replaceJson(lRet);
        }
        // Base64.DEFAULT inserts line breaks, including a trailing newline, into the encoded
        // string.
        lRet = Base64.encodeToString(("Authorization:" + lRet).getBytes(), Base64.DEFAULT);
        return lRet;
    }
    //将返回值的json 转换为MACContent
    static private String replaceJson(String sJson) {
        ObjectMapper lMapper = new ObjectMapper();
        String lRet = null;
        try {
            MACContent lUser = lMapper.readValue(sJson, MACContent.class);
            // Rebuilds the value in the form MAC id="token",nonce="n",mac="m" from the parsed
            // fields; a parse failure makes the method return null.
            lRet = "MAC id=\"" + lUser.access_token + "\",nonce=\"" + lUser.nonce +
                    "\",mac=\"" + lUser.mac + "\"";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lRet;
    }


    /**
     * Jackson target for the JSON from getMACContent; the public no-argument constructor lets
     * ObjectMapper create it. Under ObjectMapper's default settings, JSON with fields other than
     * these three makes readValue fail, and replaceJson then returns null.
     */
    public static class MACContent {
        public MACContent() {

        }

        @JsonProperty("access_token")
        public String access_token;
        @JsonProperty("nonce")
        public String nonce;
        @JsonProperty("mac")
        public String mac;
    }
    // 方法名转换为请求方法编号：GET=0, POST=1, PUT=2, DELETE=3, HEAD=4, OPTIONS=5, TRACE=6, PATCH=7, DEPRECATED_GET_OR_POST=-1
    public static int stringToMethod(final String pMethodName) {
        // Any name not listed, including null or lower-case "post", maps to 0, the same as GET.
        int lMethod = 0;
        if ("GET".equals(pMethodName)) {
            lMethod = 0;
        } else if ("PUT".equals(pMethodName)) {
            lMethod = 2;
        } else if ("POST".equals(pMethodName)) {
            lMethod = 1;
        } else if ("DELETE".equals(pMethodName)) {
            lMethod = 3;
        } else if ("PATCH".equals(pMethodName)) {
            lMethod = 7;
        } else if ("HEAD".equals(pMethodName)) {
            lMethod = 4;
        } else if ("OPTIONS".equals(pMethodName)) {
            lMethod = 5;
        } else if ("TRACE".equals(pMethodName)) {
            lMethod = 6;
        } else if ("DEPRECATED_GET_OR_POST".equals(pMethodName)) {
            lMethod = -1;
        }
        return lMethod;
    }

    /**
     * Minimal IRequestDelegate used only by getAuthHeader; setRequestHead ignores every header.
     */
    private static class WebRequestDelegate implements IRequestDelegate {
        private int mMethod; // 请求方法编号
        private URI mURI;

        public WebRequestDelegate(String pMethod, String pUrl) {
            // URI.create throws IllegalArgumentException for a malformed URL, and that exception
            // propagates out of getAuthHeader.
            mURI = URI.create(pUrl);
            mMethod = stringToMethod(pMethod);
        }

        @Override
        public void setRequestHead(String pName, String pValue) {
        }

        @Override
        public int getMethod() {
            return mMethod;
        }

        @Override
        public String getHost() {
            String lHost = "";
            try {
                // URI.getHost returns null rather than throwing for a URL without a host, so this
                // method can return null.
                lHost = mURI.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lHost;
        }

        @Override
        public String getURI() {
            // On Android File.separator is "/", so the delegate reports the root path whatever the
            // URL's path was.
            return File.separator;
        }
    }
}
