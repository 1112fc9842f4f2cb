package com.nd.component;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
