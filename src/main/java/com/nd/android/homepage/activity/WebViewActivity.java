/*
 * In-app browser screen built around one WebView. onCreate reads the start URL and options from
 * the intent, replaces an optional #uckey# placeholder with a signed token, sets up the header and
 * the WebView, then posts the first load. Navigation to the start URL's host is loaded again with
 * a MAC Authorization header from getAuthHeader, which asks UCManager to sign the request through
 * WebRequestDelegate and Base64-encodes the result. A Handler switches the header between a
 * progress bar and a refresh button: message 0 when a load starts and 1 when page progress reaches
 * 100. Pages can close the screen through the JavaScript object named android.
 */
package com.nd.android.homepage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.homepage.R;
import com.nd.android.homepage.bean.MACContent;
import com.nd.commonResource.activity.BaseActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.security.IRequestDelegate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
    public static String EXTARS_WEBVIEW_URL = "extars_webview_url";
    public static String EXTARS_WEBVIEW_NEED_TITLE = "extars_webview_title";
    public static String EXTARS_WEBVIEW_RETURN = "extars_webview_return";
    public static String EXTARS_WEBVIEW_REFRESH = "extars_webview_refresh";
    public static String EXTARS_WEBVIEW_HASCOOKIE = "extars_webview_hascookie";
    public static String EXTARS_WEBVIEW_ZOOMSUPPORT = "extars_webview_zoomsupport";
    private Button backapppage;
    private ImageView refresh_page;
    private String needTitle = "";
    private String url;
    private String mPspId;
    private boolean hasCookie = false;
    private boolean zoomsupport = true;
    private TextView activitytitle;
    private ProgressBar progressBar;
    private boolean isOnPause = false;

    boolean redesk;

    /**
     * Runs on the main thread. A what of 0 shows the progress bar and hides refresh, 1 does the
     * reverse, and other codes change nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        progressBar.setVisibility(View.VISIBLE);
                        refresh_page.setVisibility(View.GONE);
                        break;
                    case 1:
                        progressBar.setVisibility(View.GONE);
                        refresh_page.setVisibility(View.VISIBLE);
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    private WebView mWebView;

    private boolean mIsWebOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hp_activity_web_view);

        mWebView = (WebView) findViewById(R.id.webview);
        url = getIntent().getStringExtra(EXTARS_WEBVIEW_URL);
        if (TextUtils.isEmpty(url))
            this.finish();
        else {
            // The token is URL-encoded before it is substituted, because Base64 output can contain
            // +, / and = characters that would break the query string.
            if (url.contains("#uckey#")) {
                // stringToMethod does not match lowercase get, so it falls to its default of 0,
                // which is also the GET code.
                String auth = getAuthHeader("get", url);
                url = url.replace("#uckey#", Uri.encode(auth));
            }
            final Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                // needTitle stays empty when this extra is absent, which lets onReceivedTitle show
                // the page's own title.
                if (bundle.containsKey(EXTARS_WEBVIEW_NEED_TITLE))
                    needTitle = bundle.getString(EXTARS_WEBVIEW_NEED_TITLE);
                redesk = bundle.getBoolean(EXTARS_WEBVIEW_RETURN);
                if (bundle.containsKey(EXTARS_WEBVIEW_HASCOOKIE))
                    hasCookie = bundle.getBoolean(EXTARS_WEBVIEW_HASCOOKIE);
            }
            initComponent();
            // initComponent must run first because it looks up activitytitle; calling setText
            // before that would throw a NullPointerException.
            activitytitle.setText(needTitle);
            loadurl(mWebView, url);

        }
    }

    public void initComponent() {
        backapppage = (Button) findViewById(R.id.app_header_btn_left);
        activitytitle = (TextView) findViewById(R.id.app_text_title);
        progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        refresh_page = (ImageView) findViewById(R.id.app_header_btn_refresh);
        refresh_page.setOnClickListener(imgOnClick);
        backapppage.setOnClickListener(imgOnClick);

        mWebView = (WebView) findViewById(R.id.webview);
        initWebViewComponent();
        // Exposes JavaScriptInterface to page scripts as window.android, so a page can call
        // android.quitGame() to close this screen.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");

        if (mIsWebOnly) {
            findViewById(R.id.recent_header).setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Resumes the WebView only if onPause actually paused it, which keeps the two
            // reflective calls paired.
            if (isOnPause) {
                if (null != mWebView) {
                    Method m = mWebView.getClass().getMethod("onResume");
                    m.invoke(mWebView, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try //NOSONAR
        {
            if (null != mWebView) {
                // Reflection finds the public WebView.onPause. Any failure is printed and
                // isOnPause stays false, so onResume then skips the matching call.
                Method m = mWebView.getClass().getMethod("onPause");
                m.invoke(mWebView, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();//NOSONAR
        }
    }

    public void initWebViewComponent() {
        // Remote content debugging is switched on only for debuggable builds on API 19 and above,
        // where the static method exists.
        if (Build.VERSION.SDK_INT >= 19) {
            ApplicationInfo appInfo = getApplicationInfo();
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(zoomsupport);
        mWebView.getSettings().setBuiltInZoomControls(zoomsupport);
        // LOAD_NO_CACHE sends every load to the network, so a refresh always shows current
        // content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(getClass().getSimpleName(), "shouldOverrideUrlLoading: " + url);

                // The progress bar is shown here because returning true below means this method
                // starts every navigation itself.
                handler.sendEmptyMessage(0);
                String host = Uri.parse(url).getHost();
                // The host comparison ignores case. A link on the start URL's host gets the
                // Authorization header; any other host, or a URL without a host, is loaded plain
                // so the token is not sent to it.
                if (host != null && host.equalsIgnoreCase(Uri.parse(WebViewActivity.this.url).getHost())) {
                    loadUrlWithHeader(view, url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Only the final progress value changes the header; intermediate values leave the
                // progress bar showing.
                if (progress == 100) {
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A fixed title from the intent takes priority over the page's own title.
                if (needTitle != null && needTitle.length() > 0)
                    activitytitle.setText(needTitle);
                else
                    activitytitle.setText(title);
            }

        });
    }

    private void loadUrlWithHeader(WebView view, String url) {
        HashMap header = new HashMap<String, String>();
        // The value is the Base64 string from getAuthHeader, signed for this URL without its query
        // string.
        header.put("Authorization", getAuthHeader("GET", url));
        view.loadUrl(url, header);
    }

    /**
     * Static helper that clears session cookies, then sets the given cookie string for url and
     * syncs it, so earlier session cookies do not survive.
     */
    public static void synCookies(Context context, String url, String cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    private static String getAuthHeader(String smethod, String url) {
        UCManager uc = UCManager.getInstance();
        // Only the part before the first ? is signed, e.g. a/b?x=1&y=2 becomes a/b.
        if (url.contains("?")) {
            int index = url.indexOf('?');
            url = url.substring(0, index);
        }
        // WebRequestDelegate gives UCManager the method code and the host; the path it reports is
        // always the file separator.
        String sAuth = uc.getMACContent(new WebRequestDelegate(smethod, url), false);
        if (!TextUtils.isEmpty(sAuth)) {
            sAuth = replaceJson(sAuth);
        }
        // Produces the Base64 of the text Authorization: followed by the MAC string. NO_WRAP keeps
        // line breaks out, so the result fits in one header or query value.
        return Base64.encodeToString(("Authorization:" + sAuth).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Maps an HTTP method name to an int code using exact, case-sensitive matching: GET 0, POST 1,
     * PUT 2, DELETE 3, HEAD 4, OPTIONS 5, TRACE 6, PATCH 7, DEPRECATED_GET_OR_POST -1. Any other
     * name, including null or lowercase, gives 0.
     */
    public static int stringToMethod(String method) {
        int i = 0;
        if ("GET".equals(method)) {
            i = 0;
        } else if ("PUT".equals(method)) {
            i = 2;
        } else if ("POST".equals(method)) {
            i = 1;
        } else if ("DELETE".equals(method)) {
            i = 3;
        } else if ("PATCH".equals(method)) {
            i = 7;
        } else if ("HEAD".equals(method)) {
            i = 4;
        } else if ("OPTIONS".equals(method)) {
            i = 5;
        } else if ("TRACE".equals(method)) {
            i = 6;
        } else if ("DEPRECATED_GET_OR_POST".equals(method)) {
            i = -1;
        }

        return i;
    }

    private static String replaceJson(String sJson) {
        ObjectMapper mapper = new ObjectMapper();
        String s = null;
        try {
            // Reads the access_token, nonce and mac fields of the UCManager JSON and formats them
            // as MAC id="…",nonce="…",mac="…". A parse failure is printed and null is returned.
            MACContent user = mapper.readValue(sJson, MACContent.class);
            s = "MAC id=\"" + user.access_token + "\",nonce=\"" + user.nonce + "\",mac=\"" + user.mac + "\"";
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return s;
    }

    public void loadurl(final WebView view, final String url) {
        // Posting to the WebView's message queue runs the load after the current setup finishes.
        // The progress message goes first, and the cookie is set before loadUrl so the first
        // request carries it.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                try {
                    if (hasCookie)
                        setCookie();
                    view.loadUrl(url);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCookie() {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        //将cookie设置到WebView中
        cookieManager.setCookie(url, "Client-Type=mobile");

        cookieSyncManager.sync();
    }

    public void reloadurl(WebView view) {
        // Shows the progress bar before reloading; onProgressChanged hides it again at 100.
        handler.sendEmptyMessage(0);
        try {
            view.reload();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    private View.OnClickListener imgOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The left header button closes the screen; the refresh button reloads the current
            // page.
            if (id == R.id.app_header_btn_left)
                WebViewActivity.this.finish();
            else if (id == R.id.app_header_btn_refresh)
                reloadurl(mWebView);

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.loadUrl("file:///android_asset/nonexistent.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the activity only when there is
        // no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final class JavaScriptInterface {
        @JavascriptInterface
        public void quitGame() {
            WebViewActivity.this.finish();
        }
    }

    private static class WebRequestDelegate implements IRequestDelegate {
        private URI mURI;

        private int mMethod;

        public WebRequestDelegate(String sMethod, String url) {
            mURI = URI.create(url);
            mMethod = WebViewActivity.stringToMethod(sMethod);
        }

        @Override
        public int getMethod() {
            return mMethod;
        }

        @Override
        public String getHost() {
            // Returns an empty string if reading the host fails; a URI without a host gives null.
            String host = "";

            try {
                host = mURI.getHost();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return host;
        }

        @Override
        public String getURI() {
            // The same path is reported for every request, whatever the URL.
            return File.separator;
        }

        @Override
        public void setRequestHead(String key, String value) {

        }

    }

    public static final int DOWNLOAD_AUDIO = 100001;
    public static final int DOWNLOAD_QR_CODE = 100002;
    private int mExtrasWebviewDownloadType = DOWNLOAD_AUDIO;
    private String mCameraFilePath;

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            switch (mExtrasWebviewDownloadType) {
                case DOWNLOAD_AUDIO:
                    break;
            }

        }

    }

    private static final String QR_CODE_PREFIX = "&qrcode=";
}
