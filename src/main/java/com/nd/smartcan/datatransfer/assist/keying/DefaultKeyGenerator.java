/*
 * Builds a transfer key; a download of remote r to local p gives "down:r|p", so the same pair in
 * opposite directions gets different keys.
 */
package com.nd.smartcan.datatransfer.assist.keying;

/** "down:" or "up:", then the remote address and the local path. */
public class DefaultKeyGenerator implements IKeyGenerator {
    @Override
    public String generate(String remoteUrl, String localFilePath, boolean isDownFile) {
        return (isDownFile ? "down:" : "up:") + remoteUrl + "|" + localFilePath;
    }
}
