/*
 * Checks for a newer app version and starts the download UI. update() validates its inputs, picks
 * a listener and runs UpdateAsyncTask. That task asks AppUpdateHandler in the background and then,
 * on the UI thread, broadcasts whether a new version exists. It then either reports a failure code
 * to the listener or opens DownloadActivity through showUpdateDlg. mCheckCode remembers the last
 * version offered so the same version is not offered twice unless a multi-check or forced update
 * asks for it. DefaultUpdateListener turns failure codes into toasts and installs a downloaded
 * APK.
 */
package com.nd.component.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.component.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.utils.EvnUtils;
import com.nd.smartcan.frame.update.AppUpdateHandler;
import com.nd.smartcan.frame.update.VersionInfo;

public class AppUpdate {
    private static final String TAG = AppUpdate.class.getSimpleName();

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile AppUpdate mInstance = null;

    /**
     * Version code of the last update dialog shown; -1 means none has been shown since creation or
     * the last initCheckCode.
     */
    private int mCheckCode = -1;

    private AppUpdateHandler.AppUpdateListener mAppUpdateListener;

    private AppUpdate() {

    }

    public static AppUpdate instance() {
        if (mInstance == null) {
            synchronized (AppUpdate.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdate();
                }
            }
        }
        return mInstance;
    }

    /**
     * Resetting lets the next check show the dialog again even for the same version.
     */
    public void initCheckCode() {
        mCheckCode = -1;
    }


    /**
     * 显示更新提示框
     */
    public static void showUpdateDlg(Context context, VersionInfo versionInfo, boolean isMulCheck) {
        // The download service is started before the activity so it is running when
        // DownloadActivity opens. FLAG_ACTIVITY_NEW_TASK allows a non-activity context, and
        // SINGLE_TOP reuses an instance already on top.
        Intent downloadServiceIntent = new Intent(context, DownloadService.class);
        context.startService(downloadServiceIntent);

        Intent intent = new Intent(context, DownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".EXTRA_VERSION_INFO", versionInfo);
        intent.putExtra(".IS_MULTI_CHECK", isMulCheck);
        context.startActivity(intent);
    }

    public void resetUpdateUrl(String update_type, String updateUrl) {
        AppUpdateHandler.getInstance().resetUpdateUrl(update_type, updateUrl);
    }

    public String getUpdateUrl(String update_type) {
       return AppUpdateHandler.getInstance().getUpdateUrl(update_type);
    }

    /**
     * Overloads default isMulCheck to false and the version code to the installed app's, as read
     * by ToolsUtil.getAppVersionCode.
     */
    public AsyncTask update(Context context, String packageName, AppUpdateHandler.AppUpdateListener appUpdateListener) {
        return update(context, packageName, appUpdateListener, false);
    }

    public AsyncTask update(Context context, String packageName, AppUpdateHandler.AppUpdateListener appUpdateListener, boolean isMulCheck) {
        return update(context, packageName, ToolsUtil.getAppVersionCode(context), appUpdateListener, isMulCheck);
    }

    public AsyncTask update(Context context, String packageName, int versionCode, AppUpdateHandler.AppUpdateListener appUpdateListener) {
        return update(context, packageName, versionCode, appUpdateListener, false);
    }
    /**
     * 更新应用
     *
     * @param packageName       应用包名(不能为空)
     * @param appUpdateListener 更新监听器,可用DefaultUpdateListener
     */
    public AsyncTask update(Context context, String packageName, int versionCode, AppUpdateHandler.AppUpdateListener appUpdateListener, boolean isMulCheck) {
        // Returns null, with only a log, when context is null or packageName is empty; callers
        // must handle a null task.
        AsyncTask<String, String, Boolean> asyncTask = null;

        if (context == null) {
            LogHandler.e(TAG, "context is empty");

        } else if (TextUtils.isEmpty(packageName)) {
            LogHandler.e(TAG, "packageName is empty");

        } else {
            // The chosen listener is kept in mAppUpdateListener so getAppUpdateListener can return
            // it later.
            if (appUpdateListener == null) {
                mAppUpdateListener = new DefaultUpdateListener(context);
            } else {
                mAppUpdateListener = appUpdateListener;
            }

            LogHandler.d(TAG, "start to update app.");
            asyncTask = new UpdateAsyncTask(context, packageName, versionCode, mAppUpdateListener, isMulCheck).execute();
        }

        return asyncTask;
    }

    /**
     * @see {@link AppUpdateHandler.AppUpdateListener}
     */
    public static class DefaultUpdateListener implements AppUpdateHandler.AppUpdateListener {

        /**
         * When false, failures are neither toasted nor trigger the download-manager settings
         * redirect.
         */
        boolean mbShowErrorToast = true;
        Context context;

        public DefaultUpdateListener(Context context) {
            this.context = context;
        }

        public DefaultUpdateListener(Context context, boolean isShowErrorMessage) {
            this.context = context;
            mbShowErrorToast = isShowErrorMessage;
        }

        @Override
        public void onAppUpdateFailed(String code, String msg) {

            if (mbShowErrorToast) {
                String newCode = code;
                // A null or empty code becomes "", which matches no known code and so gets the
                // network error message.
                if (TextUtils.isEmpty(newCode)) {
                    newCode = "";
                }

                String sErr = "";
                if (newCode.equals("NO_NEW_VERSION")) {
                    sErr = context.getString(R.string.maincomponent_check_update_error_latest_version);
                } else if (newCode.equals("PARSE_DATA_ERROR")) {
                    sErr = context.getString(R.string.maincomponent_check_update_error_json);
                } else if (newCode.equals("HAVE_DOWNING")) {
                    sErr = context.getString(R.string.maincomponent_check_update_error_downloading);
                } else if (newCode.equals("OTHER_ERROR")) {
                    sErr = context.getString(R.string.maincomponent_check_update_error_others);
                } else if (newCode.equals("DOWNLOAD_MANAGER_ERROR")) {
                    sErr = context.getString(R.string.maincomponent_turn_on_download_manager);
                } else {
                    sErr = context.getString(R.string.maincomponent_check_update_error_network);
                }

                // The network message is toasted only when the device is offline; an unknown code
                // while online is only logged.
                if (sErr.equals(context.getString(R.string.maincomponent_check_update_error_network))) {
                    if (!EvnUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, sErr, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, sErr, Toast.LENGTH_SHORT).show();
                }
                LogHandler.e(TAG, "code: " + code + ", msg:" + msg);
                // After two seconds, the system app details page of the download provider opens so
                // the user can enable it. new Handler() binds to the calling thread's looper, so
                // this callback must run on a looper thread.
                if (newCode.equals("DOWNLOAD_MANAGER_ERROR")) {
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String packageName = "com.android.providers.downloads";
                            try {
                                // Open the specific App Info page:
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("package:" + packageName));
                                context.startActivity(intent);
                                // The check code is reset so a later check offers the update
                                // dialog again.
                                AppUpdate.instance().initCheckCode();
                            } catch (Exception e) {
                                // If the settings page cannot be opened, the user is at least told
                                // to enable the download manager.
                                Toast.makeText(context, context.getString(R.string.maincomponent_turn_on_download_manager), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 2000);
                }
            }
        }


        @Override
        public void onAppUpdateSuccess(final String apkPath) {
            String sMsg = "downloading apk success, path: " + apkPath;
            LogHandler.d(TAG, sMsg);

            if (!TextUtils.isEmpty(apkPath)) {
                // Installation is posted to the context's main looper, so this callback may come
                // from any thread.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //安装升级后的APK
                        Tools.installApk(apkPath,context);
                    }
                });
            }
        }
    }

    /**
     * 检查应用更新AsyncTask
     */
    public class UpdateAsyncTask extends AsyncTask<String, String, Boolean> {

        private Context context;
        private String packageName;
        private int versionCode;
        private AppUpdateHandler.AppUpdateListener appUpdateListener;
        private boolean isMulCheck;

        public UpdateAsyncTask(Context context, String packageName, int versionCode, AppUpdateHandler.AppUpdateListener appUpdateListener, boolean isMulCheck) {
            this.context = context;
            this.packageName = packageName;
            this.appUpdateListener = appUpdateListener;
            this.versionCode = versionCode;
            this.isMulCheck = isMulCheck;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The network check runs off the UI thread and is skipped when the task is already
            // cancelled.
            return !isCancelled() && AppUpdateHandler.getInstance().checkUpdate(packageName, versionCode);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isCancelled()) {
                MapScriptable<String, Object> mapBundle = new MapScriptable<String, Object>();
                // The event carries the raw check result, before the already-downloading case
                // below changes it.
                mapBundle.put("have_new_version", result);
                AppFactory.instance().triggerEventAsync(
                        context, "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version", mapBundle);

                VersionInfo versionInfo = AppUpdateHandler.getInstance().getVersionInfo();
                // Without version info, the handler's own code and message are passed on as the
                // failure.
                if (versionInfo == null) {
                    appUpdateListener.onAppUpdateFailed(AppUpdateHandler.getInstance().getCode()
                            , AppUpdateHandler.getInstance().getMessage());

                } else {
                    String code = AppUpdateHandler.getInstance().getCode();
                    String msg = AppUpdateHandler.getInstance().getMessage();
                    String downloadUrl = AppUpdateHandler.getInstance().getDownloadUrl();
                    // If the same download URL is already being fetched to this version's local
                    // path, the check counts as a failure with code HAVE_DOWNING.
                    if ((!TextUtils.isEmpty(downloadUrl)) && DownloadEntityMgr.instance().isDownloading(downloadUrl, ToolsUtil.getLocalPathFromVersion(context, versionInfo))) {
                        result = false;
                        code = "HAVE_DOWNING";
                        msg = "HAVE_DOWNING";
                    }

                    if (!result) {
                        LogHandler.e(TAG, "code: " + code + ", msg: " + msg);
                        appUpdateListener.onAppUpdateFailed(code, msg);

                    } else if (TextUtils.isEmpty(AppUpdateHandler.getInstance().getDownloadUrl())) {
                        LogHandler.e(TAG, "no download url.");
                        appUpdateListener.onAppUpdateFailed("NO_DOWNLOAD_URL", "NO_DOWNLOAD_URL");

                    } else {
                        int versionCode1 = StringUtils.toInt(
                                versionInfo.version_code);
                        // Example: with mCheckCode 12, a server version "12" that is neither
                        // multi-check nor forced shows nothing and calls no listener method;
                        // version "13" shows the dialog and sets mCheckCode to 13.
                        if (mCheckCode != versionCode1 || isMulCheck || versionInfo.isForceUpdate()){
                            showUpdateDlg(context, versionInfo, isMulCheck);
                            mCheckCode = versionCode1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until an update call passes its input checks; afterwards it returns the listener of the
     * most recent such call.
     */
    public AppUpdateHandler.AppUpdateListener getAppUpdateListener() {
        return mAppUpdateListener;
    }

}
