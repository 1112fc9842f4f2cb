/*
 * Read-only view of the signed-in member, which MemberWrapper holds.
 */
package com.nd.smartcan.datalayer.interfaces;

/** The signed-in member, as the account module reports it. */
public interface IMember {
    boolean isLogin();

    /** The member's sequence (its user id), "" when nobody is signed in. */
    String memberSeq();

    String getId();
}
