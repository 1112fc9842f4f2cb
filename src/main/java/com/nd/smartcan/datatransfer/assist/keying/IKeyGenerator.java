/*
 * Pluggable rule that turns a transfer's two ends and its direction into the transfer's key.
 */
package com.nd.smartcan.datatransfer.assist.keying;

/** The key of a transfer, from its two ends and direction. */
public interface IKeyGenerator {
    String generate(String remoteUrl, String localFilePath, boolean isDownFile);
}
