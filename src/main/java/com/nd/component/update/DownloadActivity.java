/*
 * Shows an update dialog for the VersionInfo passed in the launching intent, then either hands the
 * download to DownloadService or, for a forced update, downloads the package inside the dialog
 * through DataTransfer and installs it. onCreate binds the views and a receiver in init, fills in
 * the title and description, and lets setStatus choose which layout is visible. onResume may start
 * a background download without any tap. Clicks go to defaultUpdate, which starts the service and
 * closes the dialog, or to forceUpdate, whose download callbacks drive setStatus and
 * setDownloadProgress. mDownloadTaskId tracks the running transfer so that onDestroy can stop it.
 */
package com.nd.component.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.component.R;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.frame.update.VersionInfo;
import com.nd.smartcan.frame.util.NetWorkMonitor;

import java.io.File;

public class DownloadActivity extends Activity implements View.OnClickListener {
    private static String TAG = DownloadActivity.class.getSimpleName();

    private View mUnforceUpdateLayout;
    private View mProgressLayout;
    private TextView mTV3GTip;
    private ProgressBar mProgressBar;
    private TextView mTVTitle;
    private TextView mTVContent;
    private TextView mTVProgress;
    private TextView mTVDownloadFailedTip;
    private Button mBtnRetry;
    private LinearLayout mLlBg;
    private View mRetryLayout;

    Button mBtnUpdate;
    Button mBtnCancel;
    Button mBtnForceCancel;

    /**
     * Set in onCreate from EXTRA_VERSION_INFO; onCreate finishes before any later use when it is
     * missing, so the other methods dereference it directly.
     */
    private VersionInfo mVersionInfo;

    /**
     * Read from the IS_MULTI_CHECK extra; when true, onResume never starts the automatic
     * background download.
     */
    private boolean mIsMultiCheck;

    private BroadcastReceiver mReceiver;

    private UPDATE_STATUS mStatus;

    /**
     * Receiving this broadcast closes the dialog through the receiver built in init.
     */
    public static final String ACTION_DOWNLOAD_EXIT = "com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT";

    /**
     * These extra keys start with a dot, and callers must use exactly these strings.
     */
    public static final String EXTRA_VERSION_INFO = ".EXTRA_VERSION_INFO";
    public static final String IS_MULTI_CHECK = ".IS_MULTI_CHECK";

    /**
     * Holds the id returned by DataTransfer.downFile. It is reset to "" when the transfer fails or
     * completes, so a non-empty value means a forced download may still be running.
     */
    private String mDownloadTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.maincomponent_download_dialog);

        // init must run before update3GTip and setStatus, because both use the view fields it
        // assigns.
        init();

        // 对话框宽度为屏幕宽度的 90%
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog takes 90% of the display width; for example, a 1080 px display gives 972 px.
        p.width = (int) (width * 0.9);
        this.getWindow().setAttributes(p);

        mVersionInfo = (VersionInfo) getIntent().getSerializableExtra(EXTRA_VERSION_INFO);
        // When the extra is missing, the activity finishes; the receiver registered in init is
        // still released by onDestroy.
        if (null == mVersionInfo) {
            finish();
            LogHandler.d(TAG, "version info error");
            return;
        }

        // This title without a version name is used when version_name is empty.
        String title = getString(R.string.maincomponent_download_content_without_name);
        if (null != mVersionInfo && !TextUtils.isEmpty(mVersionInfo.version_name)) {
            title = getString(R.string.maincomponent_download_content, mVersionInfo.version_name);
        }

        // An empty description makes setContent hide the content view.
        String content = "";

        if (null != mVersionInfo && !TextUtils.isEmpty(mVersionInfo.version_describe)) {
            content = mVersionInfo.version_describe;
        }

        update3GTip();
        setTitle(title);
        setContent(content);
        // The force flag selects the starting layout: the retry layout with an "update now" label,
        // or the optional-update buttons.
        if (mVersionInfo.isForceUpdate()) {
            setStatus(UPDATE_STATUS.FORCE_UPDATE);
        } else {
            setStatus(UPDATE_STATUS.UNFORCE_UPDATE);
        }

        mIsMultiCheck = getIntent().getBooleanExtra(IS_MULTI_CHECK, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume. When the network type equals 1, the check is not a
        // multi-check, and the update is optional, defaultUpdate(true) starts a background
        // download, and nearly all of its paths finish the dialog.
        if (1 == NetWorkMonitor.instance().getCurrentType() && !mIsMultiCheck) {
            if (!mVersionInfo.isForceUpdate()) {
                defaultUpdate(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mReceiver) {
            // This matches the registerReceiver call in init; clearing the field keeps a later
            // pass from unregistering twice.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // A forced download that is still running is stopped when the dialog is destroyed.
        if (!(TextUtils.isEmpty(mDownloadTaskId))) {
            DataTransfer.getInstance().stop(mDownloadTaskId);
        }
        super.onDestroy();
    }

    /**
     * Binds the views, applies any custom styling, attaches click listeners, initialises
     * DataTransfer with a Handler created on the calling thread, and registers the receiver for
     * connectivity changes and exit requests.
     */
    private void init() {
        mLlBg = (LinearLayout) findViewById(R.id.ll_bg);
        mUnforceUpdateLayout = findViewById(R.id.unforce_func_layout);
        mProgressLayout = findViewById(R.id.progress_layout);
        mRetryLayout = findViewById(R.id.retry_layout);

        mProgressBar = (ProgressBar) findViewById(R.id.update_progress);

        mTVTitle = (TextView) findViewById(R.id.txt_title);
        mTVContent = (TextView) findViewById(R.id.txt_content);
        // A scrolling movement method lets a long release description scroll inside its TextView.
        mTVContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTVProgress = (TextView) findViewById(R.id.txt_progress);
        mTV3GTip = (TextView) findViewById(R.id.txt_3g_network_tip);
        mTVDownloadFailedTip = (TextView) findViewById(R.id.txt_download_failed_tip);
        mBtnRetry = (Button) findViewById(R.id.btn_retry);

        mBtnUpdate = (Button) findViewById(R.id.btn_update);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnForceCancel = (Button) findViewById(R.id.btn_force_cancel);

        setCustomUI();

        mBtnUpdate.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
        mBtnForceCancel.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // 初始化数据传输平台
        DataTransferConfiguration configuration = new DataTransferConfiguration.Builder(this).fileDownloader(new BaseFileDownLoader()).handler(new Handler()).build();
        DataTransfer.getInstance().init(configuration);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_DOWNLOAD_EXIT);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    update3GTip();
                } else if (ACTION_DOWNLOAD_EXIT.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }

    private void setCustomUI() {
        // When no custom builder is set, the layout's own look stays. Each helper below skips a
        // sentinel: resource id ≤ 0, size ≤ 0, Integer.MAX_VALUE as color, or null text.
        IUpdateDlgCustomBuilt customBuild = DownSelfViewManager.INSTANCE.getUpdateDlgCustomBuilt();
        if (customBuild != null) {
            int resId;

            setBg(mLlBg, customBuild.getDlgBgDrawableResId());

            setBg(mBtnCancel, customBuild.getBtnCancleBg());
            setTextColor(mBtnCancel, customBuild.getBtnCancleTextColor());
            setTextSize(mBtnCancel, customBuild.getBtnCancleTextSize());

            setBg(mBtnForceCancel, customBuild.getBtnExitBg());
            setTextColor(mBtnForceCancel, customBuild.getBtnExitTextColor());
            setTextSize(mBtnForceCancel, customBuild.getBtnExitTextSize());

            setBg(mBtnRetry, customBuild.getBtnRetryBgDrawableResId());
            setTextColor(mBtnRetry, customBuild.getBtnUpdateTextColor());
            setTextSize(mBtnRetry, customBuild.getBtnRetryTextSize());

            setBg(mBtnUpdate, customBuild.getBtnUpdateBgDrawableResId());
            setTextColor(mBtnUpdate, customBuild.getBtnRetryTextColor());
            setTextSize(mBtnUpdate, customBuild.getBtnUpdateTextSize());

            setBg(mProgressBar, customBuild.getProgressBgDrawableResId());
            resId = customBuild.getProgressDrawableResId();
            // The progress drawable is replaced only when a positive resource id is supplied.
            if (resId > 0)
                mProgressBar.setProgressDrawable(getResources().getDrawable(resId));

            setText(mTVContent, customBuild.getContentText());
            setTextColor(mTVContent, customBuild.getContentTextColor());
            setTextSize(mTVContent, customBuild.getContentTextSize());

            setText(mTVDownloadFailedTip, customBuild.getDownFailTipText());
            setTextColor(mTVDownloadFailedTip, customBuild.getDownFailTextColor());
            setTextSize(mTVDownloadFailedTip, customBuild.getDownFailTextSize());

            setText(mTV3GTip, customBuild.getPaidNetworkTipText());
            setTextSize(mTV3GTip, customBuild.getPaidNetworkTipTextSize());
            setTextColor(mTV3GTip, customBuild.getPaidNetworkTipTextColor());

            setText(mTVTitle, customBuild.getTitleText());
            setTextColor(mTVTitle, customBuild.getTitleTextColor());
            setTextSize(mTVTitle, customBuild.getTitleTextSize());
        }
    }

    private void setTextSize(TextView tv, float size) {
        // A size of zero or less means "keep the layout size"; setTextSize(float) uses its default
        // unit.
        if ((tv != null) && (size > 0)) {
            tv.setTextSize(size);
        }
    }

    private void setText(TextView tv, CharSequence text) {
        if ((tv != null) && (text != null)) {
            tv.setText(text);
        }
    }

    private void setTextColor(TextView tv, int textColor) {
        // Integer.MAX_VALUE is the "no color" marker. Any other int is applied, including negative
        // ARGB values such as 0xFF000000.
        if ((tv != null) && (textColor < Integer.MAX_VALUE)) {
            tv.setTextColor(textColor);
        }
    }

    private void setBg(View view, int resId) {
        // A resource id of zero or less leaves the layout background unchanged.
        if ((view != null) && (resId > 0)) {
            view.setBackgroundResource(resId);
        }
    }

    private void update3GTip() {
        // The paid-network tip is shown whenever ToolsUtil.isWifiConnected returns false. This
        // runs at creation and again on every connectivity broadcast.
        if (!ToolsUtil.isWifiConnected(this)) {
            mTV3GTip.setVisibility(View.VISIBLE);
        } else {
            mTV3GTip.setVisibility(View.GONE);
        }
    }

    private void setTitle(String title) {
        mTVTitle.setText(title);
    }

    private void setContent(String content) {
        // An empty description hides the view completely instead of showing a blank area.
        if (TextUtils.isEmpty(content)) {
            mTVContent.setVisibility(View.GONE);
        } else {
            mTVContent.setVisibility(View.VISIBLE);
            mTVContent.setText(content);
        }
    }

    private void setDownloadProgress(int progress) {
        // Expects a percentage from 0 to 100; for example, 42 shows "42%".
        mProgressBar.setProgress(progress);
        mTVProgress.setText(String.valueOf(progress) + "%");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first Back press, super.onKeyDown is skipped, so the default Back handling does
        // not run and the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each value matches one visible arrangement in setStatus.
     */
    public enum UPDATE_STATUS {
        FORCE_UPDATE,  //强制性更新
        UNFORCE_UPDATE,
        DOWNLOADING,
        DOWNLOAD_FAILED,
    }

    @Override
    public void onClick(View v) {
        // Update starts the service download, Retry runs the in-dialog forced download, Cancel
        // only closes the dialog, and Force-cancel exits the whole application.
        int id = v.getId();
        if (id == R.id.btn_update) {
            defaultUpdate(false);
        } else if (id == R.id.btn_retry) {
            forceUpdate();
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_force_cancel) {
            exitApplication();
        }
    }

    /**
     * isBgDownload is true when called from onResume and false from the Update button. Every path
     * closes the dialog except an existing file found in background mode.
     */
    private void defaultUpdate(boolean isBgDownload) {
        if (!isSdCanWrite()) {
            Toast.makeText(this, getString(R.string.maincomponent_SDCard_unavailable), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // If ToolsUtil.checkNetwork returns false, the dialog closes without downloading.
        if (!ToolsUtil.checkNetwork(this)) {
            finish();
            return;
        }

        String saveFileLocal = getLocalFilePath();
        // When ToolsUtil.isFileExist accepts the file for this version, nothing is downloaded.
        // Background mode only logs and keeps the dialog open, while foreground mode installs and
        // closes.
        if (ToolsUtil.isFileExist(saveFileLocal, mVersionInfo)) {
            if (isBgDownload) {
                Log.i(TAG, "后台下载，需弹出窗口");
            } else {
                Log.i(TAG, "弹出窗口，直接安装");
                Tools.installApk(saveFileLocal, this);
                finish();
            }
        } else {
            File file = new File(saveFileLocal);
            // Any leftover file at the target path is deleted, so the service starts writing from
            // an empty path.
            if (file.isFile() && file.exists()) {
                file.delete();
            }

            // These extra names must match the ones DownloadService reads.
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra(".EXTRA_DOWNLOAD_URL", mVersionInfo.download_url);

            intent.putExtra(".EXTRA_DOWNLOAD_LOCAL_FILE_PATH", saveFileLocal);
            intent.putExtra(".IS_BACKGROUND_DOWNLOAD", isBgDownload);
            startService(intent);
            finish();
        }
    }

    /**
     * The dialog stays open here. The status switches to DOWNLOADING, the callbacks update the
     * bar, success installs and exits, and failure shows the retry layout with the failure tip.
     */
    private void forceUpdate() {
        if (!isSdCanWrite()) {
            Toast.makeText(this, getString(R.string.maincomponent_SDCard_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mVersionInfo == null || TextUtils.isEmpty(mVersionInfo.download_url)) {
            return;
        }

        String saveFileLocal = getLocalFilePath();
        if (ToolsUtil.isFileExist(saveFileLocal, mVersionInfo)) {
            Log.i(TAG, "弹出窗口，直接安装");
            forceUpdateApplication(saveFileLocal);
        } else {
            setStatus(UPDATE_STATUS.DOWNLOADING);
            File file = new File(saveFileLocal);
            if (file.isFile() && file.exists()) {
                file.delete();
            }

            // The result is ignored here, so the download is attempted either way.
            ToolsUtil.checkNetwork(this);
            try {
                DataProcessOptions dataProcessOptions = new DataProcessOptions.Builder().fileDownloader(new BaseFileDownLoader()).dataProcessor(new DefaultDataProcessorForDownFile()).build();
                mDownloadTaskId = DataTransfer.getInstance().downFile(mVersionInfo.download_url, saveFileLocal, new IDataProcessListener() {
                    @Override
                    public void onNotifyPostFail(String requestId, String localpath, boolean bDownLoadFile, Exception ex) {
                        setStatus(UPDATE_STATUS.DOWNLOAD_FAILED);
                        mDownloadTaskId = "";
                    }

                    @Override
                    public void onNotifyProgress(String requestId, String localpath, boolean bDownLoadFile, long current, long total) {
                        // The math is done in long before the int cast, so current*100 cannot
                        // overflow; for example, current 512000 and total 2048000 give 25.
                        setDownloadProgress((int) (current * 100 / total));
                    }

                    @Override
                    public void onNotifyPostExecute(String requestId, String localpath, boolean bDownLoadFile, Object result) {
                        // Installs from the path the transfer reports, then sends the application
                        // exit broadcast.
                        forceUpdateApplication(localpath);
                        mDownloadTaskId = "";
                    }

                    @Override
                    public void onNotifyBeginExecute(String requestId, String localpath, boolean bDownLoadFile) {
                    }
                }, dataProcessOptions);
            } catch (Exception e) {
                Logger.w(TAG, "下载失败：" + e.getMessage());
                setStatus(UPDATE_STATUS.DOWNLOAD_FAILED);
                mDownloadTaskId = "";
            }
        }
    }

    private void forceUpdateApplication(String file) {
        Tools.installApk(file, this);
        exitApplication();
    }

    private String getLocalFilePath() {
        // The path depends only on mVersionInfo, so the existence check, the delete and the
        // download all use the same file.
        return ToolsUtil.getLocalPathFromVersion(this, mVersionInfo);
    }

    private boolean isSdCanWrite() {
        // Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    private void exitApplication() {
        // The application-wide exit broadcast is sent before this dialog finishes.
        ToolsUtil.sendExitApplicationBroadcast(this);
        finish();
    }

    private void setStatus(UPDATE_STATUS status) {
        mStatus = status;

        // All four areas are hidden first, so exactly one arrangement is visible afterwards.
        // FORCE_UPDATE and DOWNLOAD_FAILED share the retry layout and differ only in the button
        // label and the failure tip.
        mRetryLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mUnforceUpdateLayout.setVisibility(View.GONE);
        mTVDownloadFailedTip.setVisibility(View.GONE);
        switch (status) {
        case FORCE_UPDATE:
            mRetryLayout.setVisibility(View.VISIBLE);
            mBtnRetry.setText(getString(R.string.maincomponent_update_now));
            break;
        case UNFORCE_UPDATE:
            mUnforceUpdateLayout.setVisibility(View.VISIBLE);
            break;
        case DOWNLOAD_FAILED:
            mRetryLayout.setVisibility(View.VISIBLE);
            mTVDownloadFailedTip.setVisibility(View.VISIBLE);
            mTVDownloadFailedTip.setText(getString(R.string.maincomponent_download_file_failed));
            mBtnRetry.setText(getString(R.string.maincomponent_retry));
            break;
        case DOWNLOADING:
            mProgressLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
}
