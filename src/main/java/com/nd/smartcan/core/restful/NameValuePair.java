/*
 * Holds an immutable name and value; neither is checked, so either may be null.
 */
package com.nd.smartcan.core.restful;

/**
 * 名值对（Cookie、查询参数）
 */
public class NameValuePair {
    private final String mName;
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
