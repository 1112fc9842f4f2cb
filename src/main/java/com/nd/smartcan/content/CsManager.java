/*
 * Builds content-server download URLs from a base address held in GlobalHttpConfig's argument
 * store. initialize binds the base and session addresses only where none is bound. getBaseUrl
 * falls back to the same product value, so URLs can be built even before initialize. Each URL is
 * the base plus a path, then optional query arguments that append adds in a fixed order, each
 * URL-encoded.
 */
package com.nd.smartcan.content;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * The content server's addresses. The base comes from the global argument "CSBaseUrl" (bound by
 * the account module for its environment), else the product server.
 */
public final class CsManager {

    private static final String KEY_CS_BASE_URL = "CSBaseUrl";
    private static final String KEY_CS_SESSION_URL = "CSSessionUrl";

    /** The thumbnail sizes the server makes. toString gives the size as the "size" argument wants it. */
    public enum CS_FILE_SIZE {
        SIZE_80(80), SIZE_120(120), SIZE_160(160), SIZE_240(240),
        SIZE_320(320), SIZE_480(480), SIZE_640(640), SIZE_960(960);

        private final int size;

        CS_FILE_SIZE(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        @Override
        public String toString() {
            // SIZE_240 prints as "240", the form the size argument is sent in.
            return String.valueOf(size);
        }
    }

    private CsManager() {
    }

    /** Binds the product content and session servers where the environment bound none. */
    public static void initialize() {
        if (GlobalHttpConfig.getArgument(KEY_CS_BASE_URL) == null) {
            GlobalHttpConfig.bindArgument(KEY_CS_BASE_URL, MAFUri.getCsBaseUrl() + MAFUri.CS_VERSION);
        }
        if (GlobalHttpConfig.getArgument(KEY_CS_SESSION_URL) == null) {
            GlobalHttpConfig.bindArgument(KEY_CS_SESSION_URL, MAFUri.getCsSessionUrl() + MAFUri.CS_VERSION);
        }
    }

    /** The content server's base address, ending in "/". */
    public static String getBaseUrl() {
        Object base = GlobalHttpConfig.getArgument(KEY_CS_BASE_URL);
        return base == null ? MAFUri.getCsBaseUrl() + MAFUri.CS_VERSION : base.toString();
    }

    /** The original file of a dentry. */
    public static String getDownCsUrlByRangeDen(String dentryId) {
        return getDownCsUrlByRangeDen(dentryId, null, null);
    }

    /** A thumbnail of a dentry. */
    public static String getDownCsUrlByRangeDen(String dentryId, CS_FILE_SIZE size) {
        return getDownCsUrlByRangeDen(dentryId, size, null);
    }

    /** A dentry by id, in a size (null for the original), read with a session when private. */
    public static String getDownCsUrlByRangeDen(String dentryId, CS_FILE_SIZE size, UUID session) {
        StringBuilder url = new StringBuilder(getBaseUrl()).append("download?dentryId=").append(encode(dentryId));
        // The URL already holds '?', so every extra argument joins with '&'. Base B/, id x, size
        // 240 and session s give B/download?dentryId=x&size=240&session=s.
        return appendArgs(url, session, size == null ? null : size.toString(), null, null, null);
    }

    /**
     * A file by its path on the server (no leading "/"), e.g. an avatar. Arguments left null are
     * not sent: size is the thumbnail size, ext the image type wanted, attachment asks for a
     * download with the given name.
     */
    public static String getDownCsUrlByStatic(String path, UUID session, String size, String ext,
                                              Boolean attachment, String name) {
        StringBuilder url = new StringBuilder(getBaseUrl()).append("static/").append(encodePath(path));
        // The URL has no '?' yet, so the first non-empty argument opens the query with '?'. An
        // attachment of false is still sent, because "false" is not empty.
        return appendArgs(url, session, size, ext, attachment, name);
    }

    private static String appendArgs(StringBuilder url, UUID session, String size, String ext,
                                     Boolean attachment, String name) {
        // The order is fixed: size, session, ext, attachment, name. Nulls and empty strings are
        // skipped.
        append(url, "size", size);
        append(url, "session", session == null ? null : session.toString());
        append(url, "ext", ext);
        append(url, "attachment", attachment == null ? null : attachment.toString());
        append(url, "name", name);
        return url.toString();
    }

    private static String encodePath(String path) {
        // Limit -1 keeps empty segments, so "a//b/" keeps its doubled and trailing slashes; a null
        // path becomes empty.
        String[] segments = (path == null ? "" : path).split("/", -1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                out.append('/');
            }
            // URLEncoder writes spaces as '+', which a path would not read as a space. A literal
            // '+' has already become %2B, so only spaces turn into %20: "my pics/a b.png" becomes
            // "my%20pics/a%20b.png".
            out.append(encode(segments[i]).replace("+", "%20"));
        }
        return out.toString();
    }

    private static void append(StringBuilder url, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Query values keep URLEncoder's '+' for spaces.
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(encode(value));
        }
    }

    static String encode(String value) {
        try {
            // Null encodes as empty text. UTF-8 is required on every Java platform, so the catch
            // is not expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
