/*
 * Single registry into which the account module installs its IMember; the field is volatile, so an
 * implementation set on one thread is visible to readers on any other thread.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IMember;

/** Where the account module plugs in who is signed in. */
public final class MemberWrapper {
    private static final MemberWrapper INSTANCE = new MemberWrapper();

    private volatile IMember mImplement;

    private MemberWrapper() {
    }

    public static MemberWrapper instance() {
        return INSTANCE;
    }

    public void setImplement(IMember implement) {
        mImplement = implement;
    }
}
