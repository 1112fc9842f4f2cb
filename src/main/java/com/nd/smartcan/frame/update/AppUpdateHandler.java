/*
 * Checks a remote update service for a newer build of an app and downloads it. checkUpdate builds
 * the request from the current stage's base address, the package name, the version code and the
 * client id. It records the outcome (state, code, message, version info) in shared fields that the
 * getters read afterwards. A result is reused for the same stage, package and version while the
 * check interval lasts. update takes the stored version info, registers a receiver for that
 * download task's broadcasts and starts CommonDownService; mDownloading covers the span from the
 * start until FINISH or FAIL.
 */
package com.nd.smartcan.frame.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.JsonConverter;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.downservice.CommonDownService;
import com.nd.smartcan.frame.downservice.CommonDownServiceConstant;
import com.nd.smartcan.frame.downservice.CommonDownServiceConstant.DOWNLOAD_STATUS;
import com.nd.smartcan.frame.downservice.CommonDownServiceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用的版本更新
 *
 * 检查：向当前环境（release/dev/debug）的更新服务取应用的最新版本
 * （GET {更新地址}apps/{包名}/versions/latest?version_code=&amp;client_id=），版本号大于已安装的
 * 即有新版本。同一包名与版本号在检查间隔内不重复请求。下载：交给 CommonDownService，完成后把安装包
 * 路径交给监听者。
 */
public final class AppUpdateHandler {
    private static final String TAG = "AppUpdateHandler";
    private static final AppUpdateHandler INSTANCE = new AppUpdateHandler();

    /**
     * 安装包的环境
     */
    public enum STAGE_TYPE {
        STAGE_RELEASE("release"),
        STAGE_DEV("dev"),
        STAGE_DEBUG("debug");

        /**
         * The key into mUpdateUrls; checkUpdate looks up the base address with it.
         */
        private final String mUpdateType;

        STAGE_TYPE(String updateType) {
            mUpdateType = updateType;
        }
    }

    /**
     * 上次检查的结果
     */
    public enum UPDATE_STATE {
        NEW_VERSION,
        LATEST,
        REQUEST_ERROR,
        NET_ERROR,
        PARSE_JSON_ERROR,
        HAVE_DOWNING,
        OTHER_ERROR
    }

    /**
     * 更新（下载安装包）的结果
     */
    public interface AppUpdateListener {
        void onAppUpdateSuccess(String apkPath);

        void onAppUpdateFailed(String code, String msg);
    }

    /**
     * The base address for each stage key. The request path is appended directly, so each address
     * needs its trailing slash.
     */
    private final Map<String, String> mUpdateUrls = new HashMap<String, String>();
    private STAGE_TYPE mStageType = STAGE_TYPE.STAGE_RELEASE;
    private String mClientId;
    /**
     * The check interval in milliseconds, 60 seconds until setExpireTime changes it.
     */
    private long mExpireMillis = 60 * 1000L;

    /**
     * Stage, package and version of the last check, for example STAGE_RELEASE/pkg/12; null makes
     * the next check go to the server.
     */
    private String mLastCheckKey;
    private long mLastCheckTime;
    private UPDATE_STATE mState;
    private VersionInfo mVersionInfo;
    private String mCode = "";
    private String mMessage = "";
    /**
     * Written by the download receiver outside the lock and read inside it, hence volatile.
     */
    private volatile boolean mDownloading;

    private AppUpdateHandler() {
        mUpdateUrls.put("release", "http://app-update.example/v0.1/");
        mUpdateUrls.put("dev", "http://app-update.dev.example/v0.1/");
        mUpdateUrls.put("debug", "http://app-update.debug.example/v0.1/");
    }

    public static AppUpdateHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 设置环境与客户端 id
     */
    public synchronized void setType(STAGE_TYPE stageType, String clientId) {
        mStageType = stageType == null ? STAGE_TYPE.STAGE_RELEASE : stageType;
        mClientId = clientId;
        // A new stage or client id changes the request, so the cached result is dropped.
        mLastCheckKey = null;
    }

    /**
     * 检查间隔（分钟）
     */
    public synchronized void setExpireTime(int minutes) {
        // For example, 5 gives 300000 ms; 0 makes every checkUpdate call go to the server.
        mExpireMillis = minutes * 60 * 1000L;
    }

    /**
     * 更换某个环境（release/dev/debug）的更新地址
     */
    public synchronized void resetUpdateUrl(String updateType, String updateUrl) {
        mUpdateUrls.put(updateType, updateUrl);
        // The stored result may have come from the old address, so it is dropped.
        mLastCheckKey = null;
    }

    public synchronized String getUpdateUrl(String updateType) {
        return mUpdateUrls.get(updateType);
    }

    /**
     * 检查是否有新版本（在后台线程调用）；结果由 getVersionInfo/getCode/getMessage/getDownloadUrl 读取
     *
     * @return 有新版本时为 true
     */
    public synchronized boolean checkUpdate(String packageName, int versionCode) {
        // The enum name, for example STAGE_DEV, is part of the key, so switching stage never
        // reuses a result.
        String key = mStageType + "/" + packageName + "/" + versionCode;
        // A result is reused only when the key matches and less than mExpireMillis has passed; the
        // stored state then answers without a request.
        if (key.equals(mLastCheckKey) && System.currentTimeMillis() - mLastCheckTime < mExpireMillis) {
            return mState == UPDATE_STATE.NEW_VERSION;
        }
        // The ${...} placeholders are filled by the bindArgument calls below; a null client id is
        // sent as an empty value.
        ClientResource cr = new ClientResource(getUpdateUrl(mStageType.mUpdateType)
                + "apps/${package}/versions/latest?version_code=${version_code}&client_id=${client_id}");
        cr.bindArgument("package", packageName);
        cr.bindArgument("version_code", versionCode);
        cr.bindArgument("client_id", mClientId == null ? "" : mClientId);
        // Cleared first, so a failed check leaves no stale version for getDownloadUrl or update.
        mVersionInfo = null;
        String body = null;
        try {
            body = cr.get();
        } catch (ResourceException e) {
            // Connection failures and timeouts become NET_ERROR. Client and server errors become
            // REQUEST_ERROR, with the server's error code when one came back. Anything else
            // becomes OTHER_ERROR.
            int status = e.getStatus().getCode();
            if (status == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode()
                    || status == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode()) {
                setResult(UPDATE_STATE.NET_ERROR, "NET_ERROR", e.getMessage());
            } else if (Status.isClientError(status) || Status.isServerError(status)) {
                String code = e.getExtraErrorInfo() == null ? "REQUEST_ERROR" : e.getExtraErrorInfo().getCode();
                setResult(UPDATE_STATE.REQUEST_ERROR, code, e.getMessage());
            } else {
                setResult(UPDATE_STATE.OTHER_ERROR, "OTHER_ERROR", e.getMessage());
            }
        }
        // body stays null after an exception, so parsing runs only on a real response.
        if (body != null) {
            try {
                VersionInfo info = new JsonConverter().toObject(body, VersionInfo.class);
                // toInt gives -1 for a missing or non-numeric version_code, so such a reply counts
                // as LATEST whenever the installed code is 0 or more. For example, with 12
                // installed, a reply of "13" gives NEW_VERSION and "12" gives LATEST.
                if (info != null && toInt(info.version_code) > versionCode) {
                    setResult(UPDATE_STATE.NEW_VERSION, "", "");
                    mVersionInfo = info;
                } else {
                    setResult(UPDATE_STATE.LATEST, "NO_NEW_VERSION", "NO_NEW_VERSION");
                }
            } catch (ResourceException e) {
                setResult(UPDATE_STATE.PARSE_JSON_ERROR, "PARSE_DATA_ERROR", e.getMessage());
            }
        }
        // Recorded after every outcome, errors included, so an error is also reused until the
        // interval passes.
        mLastCheckKey = key;
        mLastCheckTime = System.currentTimeMillis();
        LogHandler.d(TAG, "checkUpdate " + key + ": " + mState);
        return mState == UPDATE_STATE.NEW_VERSION;
    }

    /**
     * 版本状态：正在下载时为 HAVE_DOWNING，否则为这个包名与版本号最近一次检查的结果（没有时先检查）
     */
    public synchronized UPDATE_STATE checkVersionStatus(String packageName, int versionCode) {
        // Checked first, so while a download runs the stored check result is not reported.
        if (mDownloading) {
            return UPDATE_STATE.HAVE_DOWNING;
        }
        // Only a different key triggers a check; a matching but expired result is returned as
        // stored.
        if (!(mStageType + "/" + packageName + "/" + versionCode).equals(mLastCheckKey)) {
            checkUpdate(packageName, versionCode);
        }
        return mState;
    }

    public synchronized VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public synchronized String getCode() {
        return mCode;
    }

    public synchronized String getMessage() {
        return mMessage;
    }

    public synchronized String getDownloadUrl() {
        return mVersionInfo == null ? null : mVersionInfo.download_url;
    }

    /**
     * 下载新版本的安装包，完成或失败时在主线程通知监听者
     */
    public void update(Context context, final AppUpdateListener listener) {
        // Uses whatever the last checkUpdate stored. Without a download address the listener gets
        // that check's code and message at once, on the calling thread.
        VersionInfo info = getVersionInfo();
        if (info == null || info.download_url == null || info.download_url.length() == 0) {
            listener.onAppUpdateFailed(getCode(), getMessage());
            return;
        }
        final Context app = context.getApplicationContext();
        // Falls back to internal storage when there is no external files directory. The package
        // goes to update/<package>_<version_code>.apk there, for example update/pkg_13.apk.
        File dir = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
        final String url = info.download_url;
        final String path = new File(new File(dir, "update"),
                app.getPackageName() + "_" + info.version_code + ".apk").getAbsolutePath();
        // The same url and path always give this id, so the filter below matches only this
        // download's broadcasts.
        final String taskId = CommonDownServiceUtils.generateTaskId(url, path);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                DOWNLOAD_STATUS status = (DOWNLOAD_STATUS) intent
                        .getSerializableExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS);
                // BEGIN and DOWNLOADING are ignored. The receiver stays registered until one of
                // the two end states, then unregisters itself and clears mDownloading before
                // calling the listener.
                if (status == DOWNLOAD_STATUS.FINISH || status == DOWNLOAD_STATUS.FAIL) {
                    app.unregisterReceiver(this);
                    mDownloading = false;
                    if (status == DOWNLOAD_STATUS.FINISH) {
                        listener.onAppUpdateSuccess(path);
                    } else {
                        listener.onAppUpdateFailed("DOWNLOAD_ERROR", url);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(taskId);
        // From API 33 a receiver must say whether other apps may reach it; this one is registered
        // as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        // The receiver is registered and the flag set before the service starts, so no broadcast
        // can come in early and checkVersionStatus reports HAVE_DOWNING at once.
        mDownloading = true;
        Intent intent = new Intent(app, CommonDownService.class);
        intent.putExtra(CommonDownServiceConstant.KEY_REMOTE_DOWN_URL, url);
        intent.putExtra(CommonDownServiceConstant.KEY_REMOTE_DOWN_FILE_PATH, path);
        intent.putExtra(CommonDownServiceConstant.KEY_DOWN_ORDER_TASK_ID, taskId);
        intent.putExtra(CommonDownServiceConstant.KEY_DOWN_ORDER_CODE,
                CommonDownServiceConstant.VALUE_ORDER_CODE_STATUS_CREATE);
        app.startService(intent);
    }

    /**
     * Writes the three result fields together; it is called only from checkUpdate, which holds the
     * lock.
     */
    private void setResult(UPDATE_STATE state, String code, String message) {
        mState = state;
        mCode = code;
        mMessage = message;
    }

    /**
     * Trims first, so " 13 " gives 13; null or non-numeric text gives -1 through the caught
     * RuntimeException.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
