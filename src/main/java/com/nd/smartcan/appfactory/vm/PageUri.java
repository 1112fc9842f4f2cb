/*
 * Wraps a page URL string without changing it and parses it again through ProtocolUtils on every
 * getter call. AppFactory uses getProtocol to check the scheme and getPlugin to find the component
 * that owns the page.
 */
package com.nd.smartcan.appfactory.vm;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.Map;

/**
 * A page address, "cmp://&lt;component id&gt;/&lt;page name&gt;?k=v&amp;...", split by ProtocolUtils.
 * Parameter values are kept as written (not URL-decoded).
 */
public class PageUri {
    private final String mPageUrl;

    /**
     * Null or malformed URLs are accepted as given; what the getters return then depends on
     * ProtocolUtils.
     */
    public PageUri(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public String getProtocol() {
        return ProtocolUtils.parseProtocol(mPageUrl);
    }

    /** The component id. */
    public String getPlugin() {
        return ProtocolUtils.parsePlugin(mPageUrl);
    }

    public String getPageName() {
        return ProtocolUtils.parsePageName(mPageUrl);
    }

    /** The query's parameters, or null when there are none. */
    public Map<String, String> getParam() {
        return ProtocolUtils.parseParam(mPageUrl);
    }

    @Override
    public String toString() {
        // Returns the URL exactly as given, which is what AppFactory's log lines print.
        return mPageUrl;
    }
}
