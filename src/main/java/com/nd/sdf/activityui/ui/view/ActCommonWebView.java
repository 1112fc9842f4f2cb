/*
 * Hosts a WebView inside a view container and switches between the page and an error layout with a
 * retry button. Loads start through loadUrl, loadHTML or retry, which set mIsLoading and clear
 * mIsError. The WebViewClient calls loadFail on SSL or load errors. When a page finishes, it
 * clears mIsLoading and calls loadSuccess unless an error was flagged during that load. Progress
 * from the chrome client is stored in mCurProgress and forwarded to the callback, and onResume
 * replays it while a load is pending. URLs whose parsed scheme is not "http" are sent to other
 * apps as intents. The host should forward onPause, onResume and onDestroy from its lifecycle, and
 * call nothing that touches the WebView after onDestroy, because that method nulls the field.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.common.commonInterface.pullrefresh.IActPullToLoadDataCallback;
import com.nd.sdf.activityui.common.util.ActNetworkUtil;
import com.nd.sdf.activityui.ui.uiInterface.IActWebViewCallback;

import java.net.URISyntaxException;

/**
 *
 * 封装成视图容器
 *
 */
public class ActCommonWebView extends ActBaseViewContainer {

    /**
     * shouldOverrideUrlLoading compares the parsed intent scheme to this value with equals, so
     * only an exact "http" scheme is left to the WebView; every other scheme goes to
     * startActivity.
     */
    private final static String URL_SCHEME = "http";        // 由 WebView 自身处理的 Scheme

    private WebView mWbContent;                             // 加载内容的 WebView
    private RelativeLayout mRlVisitException;               // 异常界面布局
    private Button mBtnRetry;                               // 重试按钮
    private Activity mActivity;                             // 上下文
    private WebSettings mWebSettings;                       // WebSetting
    /**
     * Last value from onProgressChanged, kept so onResume can report it again to the callback.
     */
    private int mCurProgress = 0;                           // 当前加载进度度
    /**
     * True only until the first onResume, so the resume that follows construction does not replay
     * progress.
     */
    private boolean mIsFirst = true;                        // 是否第一次加载
    /**
     * Set by loadUrl, loadHTML and retry, and cleared in onPageFinished; onResume reads it to
     * decide whether a load is still running.
     */
    private boolean mIsLoading = false;                     // 是否正在加载
    /**
     * Set by loadFail and cleared when a new load starts; while set, onPageFinished skips
     * loadSuccess and doBackPressed finishes the Activity.
     */
    private boolean mIsError = false;                       // 是否发生错误
    private IActWebViewCallback mIActWebViewCallback;
    private IActPullToLoadDataCallback mIActPullToLoadDataCallback;

    /**
     * 加载失败界面的重试事件
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores clicks once the Activity is finishing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            int id = v.getId();
            if (R.id.btn_retry == id) {
                // 点击重试，重新加载 wbContent
                if (mWbContent != null && !TextUtils.isEmpty(mWbContent.getUrl())) {
                    mIsError = false;
                    mIsLoading = true;
                    mWbContent.reload();
                }
            }
        }
    };

    public ActCommonWebView(Context context) {
        super(context, null);
    }

    public ActCommonWebView(Context context, AttributeSet mAttributeSet) {
        super(context, mAttributeSet);
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or the cast throws ClassCastException.
        mActivity = (Activity) context;
        // The order matters: the layout must be inflated before findViewById in initView, and
        // initEvent needs the buttons and WebView that initView found.
        setContentView(R.layout.act_common_webview);
        initView();
        initWebSetting();
        initEvent();
    }

    public void onPause() {
        mWbContent.onPause();
    }

    /**
     * Example: the first call only clears mIsFirst. If the user later leaves at 40% of a load and
     * comes back, the callback receives 40 again.
     */
    public void onResume() {
        // 第一次并且 Activity 正在加载不需要显示进度条
        if (mIsFirst) {
            mIsFirst = false;
        } else if (mIsLoading && !mIsError) {
            changeLoadProgress();
        }
        mWbContent.onResume();
        mWbContent.requestFocus();
    }

    private void initView() {
        mWbContent = (WebView) findViewById(R.id.wb_content);
        mRlVisitException = (RelativeLayout) findViewById(R.id.rl_visitException);
        mBtnRetry = (Button) findViewById(R.id.btn_retry);
    }

    private void initWebSetting() {
        if (mWebSettings == null) {
            mWebSettings = mWbContent.getSettings();
        }
        if (mActivity != null) {
            // The app-private directory named "database" is used as both the app cache path and
            // the database path.
            String cacheDirPath = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            mWebSettings.setUseWideViewPort(true);                                      // 大视图模式
            mWebSettings.setLoadWithOverviewMode(true);                                 // 缩放至屏幕的大小

            mWebSettings.setSupportZoom(false);                                         // 不支持缩放
            mWebSettings.setBuiltInZoomControls(false);                                 // 关闭内置缩放装置
            mWebSettings.setDisplayZoomControls(false);                                 // 不显示缩放按钮
            mWebSettings.setJavaScriptEnabled(true);                                    // 启用 JS 脚本
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);                // 允许使用 Javascript 弹出窗口
            mWebSettings.setAppCachePath(cacheDirPath);                                 // 设置缓存路径
            mWebSettings.setAppCacheEnabled(false);                                     // 关闭应用程序缓存
            mWebSettings.setDatabasePath(cacheDirPath);                                 // 设置数据库路径
            mWebSettings.setDatabaseEnabled(true);                                      // 开启数据库缓存
            mWebSettings.setDomStorageEnabled(false);                                   // 关闭 DOM 存储 API
            mWebSettings.setDefaultTextEncodingName("UTF-8");
            // The cache mode is chosen once, at construction. If the network is down then,
            // LOAD_CACHE_ELSE_NETWORK stays in effect even after the network returns.
            if (ActNetworkUtil.getNetWorkStatus(mActivity)) {
                mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);                    // 网络和缓存
            } else {
                mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);         // 优先使用缓存
            }
        }
    }

    private void initEvent() {
        // These three listeners drive the state flags: the client handles errors and page finish,
        // the chrome client handles progress, and the download listener hands downloads to other
        // apps.
        mWbContent.setWebViewClient(new MyWebViewClient());                    // Load 事件监听
        mWbContent.setWebChromeClient(new MyWebChromeClient());                // WebChrmoe 事件监听
        mWbContent.setDownloadListener(new MyDownloadListener());            // 文件下载监听
        mBtnRetry.setOnClickListener(mOnClick);
    }

    private void doFinish() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    private void changeLoadProgress() {
        if (mIActWebViewCallback != null) {
            // Passes the stored percentage to the callback; nothing happens when no callback is
            // set.
            mIActWebViewCallback.isDoLoading(mCurProgress);
        }
    }

    /**
     * 加载页面失败
     */
    public void loadFail() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The error flag is set even when the callback vetoes the view switch. The callback
        // returning false leaves both layouts as they were.
        mIsError = true;
        // With no callback set, the error layout replaces the WebView by default.
        if (mIActWebViewCallback == null || mIActWebViewCallback.isFinishLoading(false)) {        // 加载失败之后是否允许进行其他操作
            if (mWbContent != null) {
                mWbContent.setVisibility(View.GONE);
            }
            if (mRlVisitException != null) {
                mRlVisitException.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载网页成功
     */
    public void loadSuccess() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // With no callback set, or when the callback returns true, the WebView is shown and the
        // error layout hidden.
        if (mIActWebViewCallback == null || mIActWebViewCallback.isFinishLoading(true)) {            // 加载网页成功之后是否允许进行其他操作
            if (mWbContent != null) {
                mWbContent.setVisibility(View.VISIBLE);
            }
            if (mRlVisitException != null) {
                mRlVisitException.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加 javascript 接口
     */
    public void addJavascriptInterface(Object object, String interfaceName) throws IllegalAccessException {
        // Rejects a null object or an empty name by throwing IllegalAccessException before
        // anything is registered on the WebView.
        if (object == null || TextUtils.isEmpty(interfaceName)) {
            throw new IllegalAccessException("JavascriptInterface object or interfaceName is invalid !");
        }
        mWbContent.addJavascriptInterface(object, interfaceName);
    }

    /**
     * 如果发生错误禁止回退
     * Javascript 方法回退
     * 发生错误直接将 Activity 销毁
     */
    public void doBackPressed(String doBackMethod) {
        // The string goes to loadUrl as is, so it must be a full URL, such as a javascript: URL
        // that lets the page handle the back action. After an error, or with no string, the
        // Activity finishes instead.
        if (!mIsError && !TextUtils.isEmpty(doBackMethod)) {
            mWbContent.loadUrl(doBackMethod);
        } else {
            doFinish();
        }
    }

    /**
     * 添加 WebView 回调接口
     */
    public void setWebViewCallback(IActWebViewCallback IActWebViewCallback) {
        this.mIActWebViewCallback = IActWebViewCallback;
    }

    /**
     * 加载链接
     */
    public void loadUrl(String url) {
        // Resets the flags before loading so that this load's onPageFinished can report success.
        mIsError = false;
        mIsLoading = true;
        mWbContent.loadUrl(url);
    }

    /**
     * 加载 HTML 文本
     */
    public void loadHTML(String htmlData) {
        mIsError = false;
        mIsLoading = true;
        // Null base and history URLs are passed, so the HTML has no base URL for resolving
        // relative links.
        mWbContent.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    /**
     * 设置刷新模式（不作处理）
     */
    public void setPullRefreshMode(PullToRefreshBase.Mode mode) {
    }

    /**
     * 设置刷新往下监听（不作处理）
     */
    public void setOnPullEventListener(PullToRefreshBase.OnPullEventListener<WebView> listener) {
    }

    /**
     * 设置下拉刷新数据监听
     */
    public void setPullToLoadDataCallback(IActPullToLoadDataCallback callback) {
        this.mIActPullToLoadDataCallback = callback;
    }

    /**
     * 刷新完毕（不作处理）
     */
    public void refreshComplete() {
    }

    /**
     * 销毁界面
     */
    public void onDestroy() {
        // Stops any load in progress before the references are dropped.
        mWbContent.stopLoading();
        mWbContent = null;
        mIActWebViewCallback = null;
        mActivity = null;
        mRlVisitException = null;
        mBtnRetry = null;
        mWebSettings = null;
        mIActWebViewCallback = null;
        mIActPullToLoadDataCallback = null;
    }

    // WebViewClient 监听类
    private class MyWebViewClient extends WebViewClient {

        /**
         * Parses the URL with URI_INTENT_SCHEME. Unparseable and "http" URLs go to super and stay
         * in the WebView. Any other scheme is started as an activity and true is returned, so the
         * WebView does not load it. Example: "tel:123" becomes ACTION_VIEW with data tel:123,
         * scheme "tel", and is handed to whichever app handles it. If none does,
         * ActivityNotFoundException is caught and nothing else happens.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(view, url);
            }
            boolean bRetVal = true;
            if (null == intent) {
                // Could not decode intent; look for other ways to open it, or throw an error
                // 解析不出来，还是用你吧
                bRetVal = super.shouldOverrideUrlLoading(view, url);
            } else if (URL_SCHEME.equals(intent.getScheme())) {
                // WebView has some control over this resource
                // Web 控件能够处理
                bRetVal = super.shouldOverrideUrlLoading(view, url);
            } else if (null != intent) {
                // Adding BROWSABLE and clearing the component and selector limits the target to
                // activities that accept browsable links, rather than a component named inside the
                // URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return bRetVal;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the request so the page with the SSL error is not loaded, then shows the
            // error layout.
            handler.cancel();
            loadFail();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error switches to the error layout through loadFail.
            loadFail();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // 不处理 Http 授权请求
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * mIsLoading is always cleared here. loadSuccess runs only if no error was flagged during
         * this load, so a failed load keeps the error layout up.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 关闭当前正在加载
            mIsLoading = false;
            if (!mIsError) {
                loadSuccess();
            }
        }
    }

    // WebChromeClient 监听类
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stores the percentage so onResume can replay it, then forwards it to the callback
            // right away.
            mCurProgress = newProgress;
            changeLoadProgress();
        }
    }

    // Download 监听事件
    private class MyDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            // 浏览器下载
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }
    }
}
