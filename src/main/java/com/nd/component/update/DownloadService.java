/*
 * Runs an app-update download in the background by handing it to a shared download service and
 * following its status broadcasts. onStartCommand reads the URL and local path from the start
 * intent. For a new URL, or for the same URL when no download of it is running, it stops the
 * previous task, registers a fresh receiver for the task id and sends a create order. The receiver
 * drives the notification and the download-entity registry. On finish it either opens the install
 * screen (background mode) or reports success to the default update listener. mURL and
 * mLocalFilePath are shared by the start, cancel and receiver code, and onDestroy stops the task
 * and drops the receiver.
 */
package com.nd.component.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.downservice.CommonDownService;
import com.nd.smartcan.frame.downservice.CommonDownServiceConstant.DOWNLOAD_STATUS;
import com.nd.smartcan.frame.downservice.CommonDownServiceUtils;
import com.nd.smartcan.frame.update.AppUpdateHandler;
import com.nd.smartcan.frame.update.VersionInfo;

/**
 * 下载公共服务
 */
public final class DownloadService extends Service {

    /**
     * 下载链接
     */
    public static final String EXTRA_DOWNLOAD_URL = "." + "EXTRA_DOWNLOAD_URL";

    /**
     * 文件下载到本地的路径
     */
    public static final String EXTRA_DOWNLOAD_LOCAL_FILE_PATH = "." + "EXTRA_DOWNLOAD_LOCAL_FILE_PATH";

    /**
     * 是否后台下载，后台下载完成后弹出安装界面
     */
    public static final String IS_BACKGROUND_DOWNLOAD = "." + "IS_BACKGROUND_DOWNLOAD";

    /**
     * 调试TAG
     */
    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * 下载地址
     */
    private String mURL = "";

    /**
     * 本地下载路径
     */
    private String mLocalFilePath = "";

    /**
     * 下载广播间隔时间
     */
    private long mDownloadSpaceTick = 2000;

    /**
     * 通知栏管理员
     */
    private DownloadNotificationMgr mDownloadNotificationMgr;

    /**
     * 是否为后台升级
     */
    private boolean mIsBgDownload;

    /**
     * 广播接收者
     */
    private BroadcastReceiver mReceiver;

    /**
     * 默认升级回调
     */
    private AppUpdate.DefaultUpdateListener mDefaultUpdateListener;

    /**
     * Binding is not offered; the service is controlled only through start intents, so null is
     * returned.
     */
    @Override
    public IBinder onBind(final Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Both helpers are created once per service instance and reused by every later start
        // command and by the receiver.
        mDownloadNotificationMgr = new DownloadNotificationMgr(this);
        mDefaultUpdateListener = new AppUpdate.DefaultUpdateListener(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // Android passes a null intent when it restarts the service after its process was killed;
        // nothing is restarted in that case.
        if (intent != null) {
            String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            String localFilePath = intent.getStringExtra(EXTRA_DOWNLOAD_LOCAL_FILE_PATH);
            // The mode is read before the URL check, so even an intent with an empty URL or path
            // changes the background flag.
            mIsBgDownload = intent.getBooleanExtra(IS_BACKGROUND_DOWNLOAD, false);

            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localFilePath)) {
                // On the first start mURL is still "", so any non-empty URL takes this branch.
                if (!url.equals(mURL)) {
                    // 之前的下载停止
                    cancelDownload(mURL, mLocalFilePath);

                    // The fields must be updated before registering and starting, because the
                    // receiver's filter and startDownload both build the task id from them.
                    mURL = url;
                    mLocalFilePath = localFilePath;

                    // 注册广播
                    unregisterReceiver();
                    // The old receiver is removed first so only one receiver is registered at a
                    // time and broadcasts for the previous task are no longer handled.
                    registerDefaultDownload();

                    startDownload();
                } else {
                    // 如果是同一个下载链接且正在下载中，则不重复下载
                    if (DownloadEntityMgr.instance().isDownloading(url, localFilePath)) {
                        // A second request for a task that is still registered as downloading is
                        // reported as a failure with code and message "HAVE_DOWNING" instead of
                        // starting it twice.
                        mDefaultUpdateListener.onAppUpdateFailed("HAVE_DOWNING", "HAVE_DOWNING");
                    } else {
                        // 重新下载
                        cancelDownload(mURL, mLocalFilePath);

                        // The URL is unchanged here, so only the path needs updating before the
                        // task id is rebuilt.
                        mLocalFilePath = localFilePath;

                        // 注册广播
                        unregisterReceiver();
                        registerDefaultDownload();

                        startDownload();
                    }
                }
            } else {
                Logger.w(TAG, "url or localFile is empty");
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册默认的下载状态广播
     */
    private void registerDefaultDownload() {

        IntentFilter filter = new IntentFilter();
        // The action is the task id of the current URL and path pair, so only status broadcasts
        // for this task reach the receiver.
        filter.addAction(CommonDownServiceUtils.generateTaskId(mURL, mLocalFilePath));
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                // The action is checked again against the task id built from the current fields,
                // not the one captured at registration.
                if (intent.getAction().equals(CommonDownServiceUtils.generateTaskId(mURL, mLocalFilePath))) {

                    DOWNLOAD_STATUS downloadStatus
                        = (DOWNLOAD_STATUS) intent.getSerializableExtra("broadcast_download_status");

                    if (downloadStatus == DOWNLOAD_STATUS.DOWNLOADING) {

                        long progress = intent.getLongExtra("broadcast_long_progress", 0);
                        long total = intent.getLongExtra("broadcast_long_total", 100);
                        // Progress becomes a whole percent: 512 of 2048 bytes gives 512 * 100 /
                        // 2048 = 25. If the total extra is missing it defaults to 100, so the
                        // progress value is then used as the percent itself.
                        mDownloadNotificationMgr.setProgress((int) (progress * 100 / total));

                    } else if (downloadStatus == DOWNLOAD_STATUS.BEGIN) {

                        // Registering the entity at BEGIN is what makes isDownloading in
                        // onStartCommand reject a repeat request; the notification title is the
                        // file name cut from the remote URL.
                        DownloadEntityMgr.instance().addDownloadEntity(mURL, mLocalFilePath);
                        String remoteUrl = intent.getStringExtra("broadcast_string_key_remote_url");
                        mDownloadNotificationMgr.createNotification(ToolsUtil.getFilenameFromURL(remoteUrl));
                    } else if (downloadStatus == DOWNLOAD_STATUS.FAIL) {

                        mDownloadNotificationMgr.cancelNotification();
                        // Removing the entity lets the next request for the same URL start a new
                        // download instead of being rejected; the failure is reported with empty
                        // code and message.
                        DownloadEntityMgr.instance().removeDownloadEntity(mURL, mLocalFilePath);
                        mDefaultUpdateListener.onAppUpdateFailed("", "");
                    } else if (downloadStatus == DOWNLOAD_STATUS.FINISH) {

                        DownloadEntityMgr.instance().removeDownloadEntity(mURL, mLocalFilePath);
                        mDownloadNotificationMgr.cancelNotification();

                        String localFilePath = intent.getStringExtra("broadcast_string_local_path");
                        // In background mode the install screen needs the VersionInfo held by
                        // AppUpdateHandler; without it the handler's own code and message are
                        // reported as a failure.
                        if (mIsBgDownload) {
                            VersionInfo versionInfo = AppUpdateHandler.getInstance().getVersionInfo();
                            if (versionInfo == null) {
                                mDefaultUpdateListener
                                    .onAppUpdateFailed(AppUpdateHandler.getInstance().getCode(),
                                                       AppUpdateHandler.getInstance().getMessage());
                            } else {
                                // 下载完成，打开安装界面
                                Intent intentInstall = new Intent(context, DownloadActivity.class);
                                // NEW_TASK is required to start an activity from a non-activity
                                // context such as this receiver's; SINGLE_TOP reuses the install
                                // screen if it is already on top.
                                intentInstall.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentInstall.putExtra(".EXTRA_VERSION_INFO", versionInfo);
                                context.startActivity(intentInstall);
                            }
                        } else {
                            // In foreground mode the caller gets the path from the finish
                            // broadcast rather than the one in mLocalFilePath.
                            mDefaultUpdateListener.onAppUpdateSuccess(localFilePath);
                        }
                    }
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterReceiver() {

        // The null check makes this a no-op before the first registration, and clearing the field
        // keeps a second call from unregistering the same receiver twice, which Android rejects
        // with an exception.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload(final String url, final String localPath) {

        // The stop order is sent to the shared download service under the same task id
        // startDownload used, so it targets exactly that download.
        Intent intentCancel = new Intent(this, CommonDownService.class);
        intentCancel.putExtra("key_down_order_task_id",
                              CommonDownServiceUtils.generateTaskId(url, localPath));
        intentCancel.putExtra("key_down_order_code",
                              "value_order_code_status_stop");
        startService(intentCancel);

        // The notification is cleared at once rather than waiting for a status broadcast.
        mDownloadNotificationMgr.cancelNotification();

    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // 开始下载
        Intent intent = new Intent(this, CommonDownService.class);
        intent.putExtra("key_remote_down_url", mURL);
        intent.putExtra("key_remote_down_file_path", mLocalFilePath);
        // This task id must match the action registered in registerDefaultDownload, otherwise no
        // status broadcasts are received.
        intent.putExtra("key_down_order_task_id",
                        CommonDownServiceUtils.generateTaskId(mURL, mLocalFilePath));
        intent.putExtra("key_is_down_in_not_wifi", false);
        intent.putExtra("key_down_order_code",
                        "value_order_code_status_create");
        // The broadcast interval is mDownloadSpaceTick, 2000 as initialised.
        intent.putExtra("key_broadcast_time", mDownloadSpaceTick);

        startService(intent);
    }

    @Override
    public void onDestroy() {
        // Cleanup is wrapped so that an exception in any step is only logged and super.onDestroy
        // still runs.
        try {
            // 取消下载
            cancelDownload(mURL, mLocalFilePath);
            unregisterReceiver();

            DownloadEntityMgr.instance().removeDownloadEntity(mURL, mLocalFilePath);
        } catch (Exception e) {
            Logger.w(TAG, "onDestroy error: " + e.getMessage());
        }

        super.onDestroy();
    }
}
