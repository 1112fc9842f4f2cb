/*
 * Shared names for talking to the download service, as strings that must match on both sides. The
 * KEY_* names and VALUE_* commands go into the Intent that starts the service. The BROADCAST_*
 * names are the extras of the progress broadcasts, and DOWNLOAD_STATUS travels in them as a
 * serializable value.
 */
package com.nd.smartcan.frame.downservice;

/**
 * 公共下载服务的约定：启动服务的参数名、命令，以及进度广播的参数名
 *
 * 进度广播的 action 是任务 id（{@link CommonDownServiceUtils#generateTaskId(String, String)}）。
 */
public final class CommonDownServiceConstant {
    /**
     * Holds only constants, so it cannot be created.
     */
    private CommonDownServiceConstant() {
    }

    /**
     * Extra names read from the start Intent: source address, target file path, task id and the
     * command value.
     */
    public static final String KEY_REMOTE_DOWN_URL = "key_remote_down_url";
    public static final String KEY_REMOTE_DOWN_FILE_PATH = "key_remote_down_file_path";
    public static final String KEY_DOWN_ORDER_TASK_ID = "key_down_order_task_id";
    public static final String KEY_DOWN_ORDER_CODE = "key_down_order_code";
    public static final String KEY_BROADCAST_TIME = "key_broadcast_time";

    public static final String VALUE_ORDER_CODE_STATUS_CREATE = "value_order_code_status_create";
    public static final String VALUE_ORDER_CODE_STATUS_STOP = "value_order_code_status_stop";

    /**
     * Extra carrying a DOWNLOAD_STATUS; a receiver reads it with getSerializableExtra and casts.
     */
    public static final String BROADCAST_DOWNLOAD_STATUS = "broadcast_download_status";
    public static final String BROADCAST_LONG_PROGRESS = "broadcast_long_progress";
    public static final String BROADCAST_LONG_TOTAL = "broadcast_long_total";
    public static final String BROADCAST_STRING_KEY_REMOTE_URL = "broadcast_string_key_remote_url";
    public static final String BROADCAST_STRING_LOCAL_PATH = "broadcast_string_local_path";

    /**
     * 下载任务的状态
     */
    public enum DOWNLOAD_STATUS {
        BEGIN,
        DOWNLOADING,
        FINISH,
        FAIL
    }
}
