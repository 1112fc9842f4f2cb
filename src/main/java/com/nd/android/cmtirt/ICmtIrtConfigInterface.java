/*
 * Implemented by the host app; each getter returns one value without arguments.
 */
package com.nd.android.cmtirt;

/**
 * What the comment/interaction SDK asks its host: the service's base URL and the signed-in user.
 */
public interface ICmtIrtConfigInterface {

    long getCurrentUid();

    String getCmtIrtUrl();
}
