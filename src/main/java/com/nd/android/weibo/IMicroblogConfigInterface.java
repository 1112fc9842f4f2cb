/*
 * Implemented by the host and passed to MicroblogConfigManager.setMicroblogConfig, which reads
 * both values.
 */
package com.nd.android.weibo;

/**
 * What the microblog SDK asks its host: the service's base URL and the signed-in user.
 */
public interface IMicroblogConfigInterface {

    long getCurrentUid();

    String getMicroblogUrl();
}
