/*
 * Builds a stable task id for a download from its address and its target path.
 */
package com.nd.smartcan.frame.downservice;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 公共下载服务的辅助方法
 */
public final class CommonDownServiceUtils {
    private CommonDownServiceUtils() {
    }

    /**
     * 下载任务的 id：同一地址下载到同一路径是同一个任务；它也是进度广播的 action
     */
    public static String generateTaskId(String url, String localPath) {
        // nameUUIDFromBytes is deterministic, so the same url and path always give the same id;
        // the newline keeps "a"+"bc" apart from "ab"+"c".
        return "com.nd.smartcan.frame.downservice."
                + UUID.nameUUIDFromBytes((url + "\n" + localPath).getBytes(Charset.forName("UTF-8")));
    }
}
