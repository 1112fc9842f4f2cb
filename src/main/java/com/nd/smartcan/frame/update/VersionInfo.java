/*
 * Serializable holder for one version record of an update, with every field kept as a string;
 * isForceUpdate turns the is_force_update flag into a boolean.
 */
package com.nd.smartcan.frame.update;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 325355190203631010L;

    // 这个消息的id
    public String id = "";

    // 包大小
    public String size = "";

    // 这个版本名字 比如1.0
    public String version_name = "";

    // 这个版本的版本号 1000
    public String version_code = "";

    // 是否强制升级
    public String is_force_update = "0";

    // 下载地址
    public String download_url = "";

    // check_sum检验码
    public String checksum = "";

    // 说明
    public String version_describe = "";

    public boolean isForceUpdate() {
        boolean bForceUpdate = false;
        // Only the exact string "1" means a forced update; null, the default "0" or any other
        // value gives false.
        if (is_force_update != null && is_force_update.equals("1")) {
            bForceUpdate = true;
        }
        return bForceUpdate;
    }
}
