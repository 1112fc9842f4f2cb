/*
 * Pairs an activity class name with string extras; getParam returns the same live map that
 * setParam fills, not a copy.
 */
package com.nd.smartcan.appfactory.vm;

import java.util.HashMap;

/**
 * What a component's getPage answers: the activity class that shows the page and the extras it
 * is to be started with.
 */
public class PageWrapper {
    private final String mClassName;
    /**
     * A repeated key keeps the last value set.
     */
    private final HashMap<String, String> mParam = new HashMap<String, String>();

    public PageWrapper(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setParam(String key, String value) {
        mParam.put(key, value);
    }

    public HashMap<String, String> getParam() {
        return mParam;
    }
}
