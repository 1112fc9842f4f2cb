/*
 * Shows a web page whose URL comes from the launch Intent, with a header bar holding a title, a
 * back button and a refresh button. onCreate reads the extras and may replace a token placeholder
 * in the URL. It then calls initComponent to bind the views and configure the WebView, and loadurl
 * to post the first load. Links followed inside the page go through shouldOverrideUrlLoading,
 * which adds an Authorization header only when the target host matches the starting URL's host.
 * The shared handler switches between the progress bar and the refresh icon: message 0 when a load
 * starts, message 1 when progress reaches 100.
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
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 网页中转
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class HpWebViewActivity extends BaseActivity{
	public static String EXTARS_WEBVIEW_URL          = "extars_webview_url";
	public static String EXTARS_WEBVIEW_NEED_TITLE   = "extars_webview_title";
	public static String EXTARS_WEBVIEW_RETURN       = "extars_webview_return";
	public static String EXTARS_WEBVIEW_REFRESH      = "extars_webview_refresh";
	public static String EXTARS_WEBVIEW_HASCOOKIE    = "extars_webview_hascookie";
	public static String EXTARS_WEBVIEW_ZOOMSUPPORT  = "extars_webview_zoomsupport";
	/**
	 * Starting URL after placeholder substitution; isOriginalHost compares navigation targets
	 * against its host, and setCookie uses it as the cookie's URL.
	 */
	private String url;

	private String needTitle = "";

	private TextView activitytitle;

	private Button backapppage;

	private ImageView refresh_page;

	private ProgressBar progressBar;

	/**
	 * Read from EXTARS_WEBVIEW_RETURN; getBoolean yields false when the extra is absent.
	 */
	boolean redesk;

	/**
	 * When true, loadurl sets a Client-Type cookie for url just before the first load.
	 */
	private boolean hasCookie = false;
	// 是否支持放大缩小
	private boolean zoomsupport = true;

	// 是否已暂停
	private boolean isOnPause = false;

	// 处理执行加载动画
	Handler handler = new Handler() {
		// The handler is created on the main thread with the activity, so the visibility changes
		// run there even when a message comes from a WebView callback; values other than 0 and 1
		// are ignored.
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
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};
	private WebView mWebView;
	private String mCameraFilePath;
	private String mPspId ;

	public static final int DOWNLOAD_AUDIO = 100001;
	public static final int DOWNLOAD_QR_CODE = 100002;
	private static final String QR_CODE_PREFIX = "&qrcode=";

	/**
	 * When true, initComponent hides the whole header bar.
	 */
	private boolean mIsWebOnly = false;
	private int mExtrasWebviewDownloadType = DOWNLOAD_AUDIO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hp_activity_web_view);
		mWebView = (WebView) findViewById(R.id.webview);
		url = getIntent().getStringExtra(EXTARS_WEBVIEW_URL);
		// Without a URL there is nothing to show, so the activity closes before any view is bound.
		if (TextUtils.isEmpty(url)) {
			finish();

		} else {
			if (url.contains("#uckey#")) {
				String auth = getAuthHeader("get", url);
				url = url.replace("#uckey#", Uri.encode(auth));
			}
			// 只记录未带认证信息的原始地址
			Log.e("webview", getIntent().getStringExtra(EXTARS_WEBVIEW_URL));

			// The title is taken only when its key is present, so needTitle otherwise stays "" and
			// onReceivedTitle falls back to the page's own title.
			Bundle extras = getIntent().getExtras();
			if (null != extras) {
				if (extras.containsKey(EXTARS_WEBVIEW_NEED_TITLE)) {
					needTitle = extras.getString(EXTARS_WEBVIEW_NEED_TITLE);
				}
				redesk = extras.getBoolean(EXTARS_WEBVIEW_RETURN);
				if (extras.containsKey(EXTARS_WEBVIEW_HASCOOKIE)) {
					hasCookie = extras.getBoolean(EXTARS_WEBVIEW_HASCOOKIE);
				}

			}

			// initComponent must run first because it assigns activitytitle and configures
			// mWebView before loadurl uses them.
			initComponent();
			activitytitle.setText(needTitle); // 标题
			loadurl(mWebView, url); // 后加载

		}
	}

	/**
	 * @function 初始化加载当前界面
	 * @return void
	 */
	public void initComponent() {

		backapppage = (Button) findViewById(R.id.app_header_btn_left);
		activitytitle = (TextView) findViewById(R.id.app_text_title);
		progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
		refresh_page = (ImageView) findViewById(R.id.app_header_btn_refresh);

		refresh_page.setOnClickListener(imgOnClick);
		backapppage.setOnClickListener(imgOnClick);
		mWebView = (WebView) this.findViewById(R.id.webview);
		initWebViewComponent();
		// Exposes JavaScriptInterface to page scripts as the global object "android".
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
		if (mIsWebOnly){
			this.findViewById(R.id.recent_header).setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The WebView is resumed only if onPause paused it; the method is looked up by
			// reflection, and any exception is printed and swallowed, leaving isOnPause unchanged.
			if (isOnPause) {
			    if (mWebView != null) {
			    	mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[])null);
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
		try {
		    if (mWebView != null) {
		    	mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[])null);
		    	// Set only after the reflective invoke succeeds, so a failed pause is not later
		    	// followed by a resume.
		    	isOnPause = true;
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initWebViewComponent() {
		// Device is running Android 4.4+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		mWebView.getSettings().setJavaScriptEnabled(true);// 可用javascript
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		mWebView.getSettings().setSupportZoom(zoomsupport);// 支持放大缩小
		mWebView.getSettings().setBuiltInZoomControls(zoomsupport);// 支持放大缩小
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new WebViewClient() {
			/*
			 * @function 只要跳转一个新的界面都要调用这函数
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.d(this.getClass().getSimpleName(), "shouldOverrideUrlLoading: " + url);

				handler.sendEmptyMessage(0);
				loadUrlWithHeader(view, url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Intermediate progress values leave the spinner visible; only 100 swaps back to
				// the refresh icon.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A non-empty title from the extras always wins over the title the page reports.
				if (null != needTitle && needTitle.length() > 0) {
					activitytitle.setText(needTitle);
				} else {
					activitytitle.setText(title);
				}

			}

		});
	}

	/**
	 * 用于设置webview加载的url带上网盘头
	 *
	 * @param webview
	 * @param url
	 */
	private void loadUrlWithHeader(WebView webview, String url) {
		// Other hosts get a plain load with no Authorization header.
		if (!isOriginalHost(url)) {
			webview.loadUrl(url);
			return;
		}
		Map<String, String> headerMap = new HashMap<>();
		// The header is computed for GET, whatever method the page actually uses.
		headerMap.put("Authorization", getAuthHeader("GET", url));
		webview.loadUrl(url, headerMap);
	}

	private boolean isOriginalHost(String target) {
		// Returns false when either URL is empty or when the starting URL has no host; the host
		// comparison ignores case, and a target without a host never matches.
		if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(target)) {
			return false;
		}
		String baseHost = Uri.parse(this.url).getHost();
		String targetHost = Uri.parse(target).getHost();
		return !TextUtils.isEmpty(baseHost) && baseHost.equalsIgnoreCase(targetHost);
	}

	/**
	 * Session cookies are removed before the given cookie string is stored for url, then the sync
	 * manager flushes them.
	 */
	public static  void synCookies(Context context, String url,String cookies) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie(url,cookies);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * OAuth头接口
	 *
	 * @param smethod
	 *            get/post/put/delete/patch/head/options/trace
	 * @param url
	 */
	private static String getAuthHeader(String smethod, String url) {

		final UCManager uc = UCManager.getInstance();
		int index;
		if (url.contains("?")) {
			index = url.indexOf('?');
			url = url.substring(0, index);
		}
		// UCManager builds the MAC content from the delegate's method code and host, and
		// replaceJson rewrites the returned JSON as a MAC header value.
		String sAuth = uc.getMACContent(new WebRequestDelegate(smethod, url),
				false);

		if (!TextUtils.isEmpty(sAuth)) {
			sAuth = HpWebViewActivity.replaceJson(sAuth);
		}
		// The prefix is concatenated even when sAuth is empty or replaceJson returned null;
		// NO_WRAP keeps the Base64 output on one line so it fits in a header or a URL.
		byte[] encodeByte = ("Authorization:" + sAuth).getBytes();
		return Base64.encodeToString(encodeByte, Base64.NO_WRAP);

	}

	/**
	 * Matching is case-sensitive, so unknown or lowercase names give 0, the same code as GET; for
	 * example onCreate's "get" maps to 0 and "PATCH" to 7.
	 */
	public static int stringToMethod(final String method) {
		int m = 0;

		if ("GET".equals(method)) {
			m = 0;
		} else if ("PUT".equals(method)) {
			m = 2;
		} else if ("POST".equals(method)) {
			m = 1;
		} else if ("DELETE".equals(method)) {
			m = 3;
		} else if ("PATCH".equals(method)) {
			m = 7;

		} else if ("HEAD".equals(method)) {
			m = 4;

		} else if ("OPTIONS".equals(method)) {
			m = 5;

		} else if ("TRACE".equals(method)) {
			m = 6;

		} else if ("DEPRECATED_GET_OR_POST".equals(method)) {
			m = -1;

		}
		return m;
	}




	/**
	 * 返回修改后的Json串，用于网盘获取OAuth头
	 *
	 * @param sJson
	 * @return
	 */
	private static String replaceJson(final String sJson) {

		// Returns null when the JSON cannot be parsed into MACContent.
		final ObjectMapper mapper = new ObjectMapper();
		String s = null;
		try {
			final MACContent user = mapper
					.readValue(sJson, MACContent.class);
			s = "MAC id=\"" + user.access_token + "\",nonce=\""
					+ user.nonce + "\",mac=\""
					+ user.mac + "\"";
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Minimal request description handed to UCManager: setRequestHead ignores every header, and
	 * getURI returns File.separator instead of the request path.
	 */
	private static class WebRequestDelegate implements IRequestDelegate {

		private URI mURI;
		private int mMethod;

		public WebRequestDelegate(String sMethod, String url) {
			// URI.create throws IllegalArgumentException for a malformed URL, and that exception
			// propagates out of getAuthHeader.
			mURI = URI.create(url);
			mMethod = stringToMethod(sMethod);
		}

		@Override
		public void setRequestHead(String name, String value) {

		}

		@Override
		public int getMethod() {
			return mMethod;
		}

		@Override
		public String getHost() {
			String host = "";
			try {
				// URI.getHost returns null when the URI has no host part, so the "" default
				// survives only if an exception is caught.
				host = mURI.getHost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return host;
		}

		@Override
		public String getURI() {
			return File.separator;
		}
	}
	/**
	 * @function 加载url
	 */
	public void loadurl(final WebView view, final String url) {
		// The load is posted to the WebView's message queue so that it runs after onCreate has
		// returned; the cookie is set before loadUrl so the first request can carry it.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				try {
					if (hasCookie) {
						setCookie();
					}
					view.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	}

	/**
	 * @function 防止有cookie 验证
	 * @return void
	 */
	public void setCookie() {
		CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(mWebView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "Client-Type=mobile");
		cookieSyncMgr.sync();
	}


	/**
	 * @function 重新加载页面
	 */
	public void reloadurl(WebView view) {
		// The spinner shown here is hidden again by onProgressChanged once the reload reaches 100.
		handler.sendEmptyMessage(0);
		try {
			view.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.loadUrl("file:///android_asset/nonexistent.html");
	}

	/**
	 * @function 按返回键时，网页能后退则后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and only falls through to the default
		// behaviour when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			( mWebView).goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * @ClassName: JavaScriptInterface
	 * @Description: 提供给网页调用的接口
	 *
	 */
	final class JavaScriptInterface {

		/**
		 * Lets page scripts call android.quitGame() to close the activity; the annotation is what
		 * exposes the method on API 17 and later.
		 */
		@JavascriptInterface
		public void quitGame() {
			HpWebViewActivity.this.finish();
		}
	}

	private View.OnClickListener imgOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.app_header_btn_left) {
				finish();
			} else if (id == R.id.app_header_btn_refresh) {
				// 刷新页面
				reloadurl(mWebView);
			}
		}

	};

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			switch (mExtrasWebviewDownloadType){
				case DOWNLOAD_AUDIO:
					break;
				case DOWNLOAD_QR_CODE:
				default:
					break;
			}

		}

	}
}
