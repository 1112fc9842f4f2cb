package com.nd.sdp.uc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
