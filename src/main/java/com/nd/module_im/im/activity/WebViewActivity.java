/*
 * Opens a URL in a WebView, with a header title and a footer toolbar for home, back, forward and
 * reload. Intent extras read in initData choose the title, whether the footer and header show,
 * zoom, and whether a cookie is set before loading. Page events come in through the WebView
 * clients and go to a main-thread Handler: message 0 shows the progress bar, and message 1 hides
 * it, refreshes the toolbar arrows and calls the finishLoad hook. Downloads are handed to another
 * app through ACTION_VIEW.
 */
package com.nd.module_im.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.module_im.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
	public static String EXTARS_WEBVIEW_URL = "extars_webview_url";
	public static String EXTARS_WEBVIEW_NEED_TITLE = "extars_webview_title";
	public static String EXTARS_WEBVIEW_RETURN = "extars_webview_return";
	public static String EXTARS_WEBVIEW_BOTTOMHIDE = "extars_webview_bottomhide";
	/**刷新当前页面**/
	public static String EXTARS_WEBVIEW_REFRESH = "extars_webview_refresh";
	/**先设置cookie再打开网页**/
	public static String EXTARS_WEBVIEW_HASCOOKIE = "extars_webview_hascookie";
	/**是否支持zoom**/
	public static String EXTARS_WEBVIEW_ZOOMSUPPORT = "extars_webview_zoomsupport";
	/**webview仅显示网页*/
	public static String EXTARS_WEBVIEW_WEBONLY = "extars_webview_webonly";

	/**需要webview执行javaScript**/
	public static final int SET_DATE  = 3;

	/**
	 * Starts this activity with a URL and, only when it is non-empty, a fixed title that replaces
	 * the page's own title.
	 */
	public static void open(Context context , String url , String title){
		Bundle bundle = new Bundle();
		bundle.putString(EXTARS_WEBVIEW_URL , url);
		if(!TextUtils.isEmpty(title)){
			bundle.putString(EXTARS_WEBVIEW_NEED_TITLE , title);
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private String url;
	protected WebView mWebView;
	private ImageView homepage, backpage, forwardpage, reloadpage , refresh_page;
	private LinearLayout homepagely, backpagely, forwardpagely, reloadpagely;
	private Button backapppage;
	private TextView activitytitle;
	private ProgressBar progressBar;
	private ViewGroup footViewGroup;
	private boolean isOnPause = false;
	private boolean webviewCanBack = true;
	private boolean webViewBottomHide = false;
	private boolean webViewRefresh = false;
	private String needTitle = "";
	private boolean hasCookie = false;
	private boolean zoomsupport = true;
	private boolean mIsWebOnly = false;

	boolean redesk;

	/**
	 * Message 0 means loading started, 1 means loading finished, and SET_DATE passes mDateString
	 * to the page's setMonth script function.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setVisibility(View.VISIBLE);
					refresh_page.setVisibility(View.GONE);
					break;
				case 1:
					initToolbarImg();
					progressBar.setVisibility(View.GONE);
					refresh_page.setVisibility(View.VISIBLE);
					finishLoad();
					break;

				case SET_DATE:
					mWebView.loadUrl("javascript:setMonth('" + mDateString + "')");
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	private String mDateString;
	private String[] mArrayDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_activity_web);
		initComponent();
		initComponentValue();
		initEvent();

		loadurl(mWebView, url);
	}

	private void initData() {
		//h5获取要传入这个key对应的值来加载H5
		url = getIntent().getExtras().getString(EXTARS_WEBVIEW_URL);
		
		// Every extra other than EXTARS_WEBVIEW_RETURN is read only when present, so the field
		// defaults above apply otherwise.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey(EXTARS_WEBVIEW_NEED_TITLE)){
				needTitle = bundle.getString(EXTARS_WEBVIEW_NEED_TITLE);
			}
			redesk = bundle.getBoolean(EXTARS_WEBVIEW_RETURN);
			if(bundle.containsKey(EXTARS_WEBVIEW_BOTTOMHIDE)){
				webViewBottomHide = bundle.getBoolean(EXTARS_WEBVIEW_BOTTOMHIDE);
			}
			if(bundle.containsKey(EXTARS_WEBVIEW_REFRESH)){
				webViewRefresh = bundle.getBoolean(EXTARS_WEBVIEW_REFRESH);
			}

			if(bundle.containsKey(EXTARS_WEBVIEW_HASCOOKIE)){
				hasCookie = bundle.getBoolean(EXTARS_WEBVIEW_HASCOOKIE);
			}

			if(bundle.containsKey(EXTARS_WEBVIEW_ZOOMSUPPORT)){
				zoomsupport = bundle.getBoolean(EXTARS_WEBVIEW_ZOOMSUPPORT);
			}
			
			if(bundle.containsKey(EXTARS_WEBVIEW_WEBONLY)){
				mIsWebOnly = bundle.getBoolean(EXTARS_WEBVIEW_WEBONLY);
			}
		}
	}

	public void loadurl(final WebView view, final String url) {

		// The load is posted to the WebView's message queue, so it runs after onCreate returns.
		// The cookie is set before loadUrl so the first request already carries it.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);

				try {
					if(hasCookie){
						setCookie();
					}
					view.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setCookie(){
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mWebView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);  //允许接受cookie
		// The cookie is set for the page URL read from the intent, not for the view's current URL.
		cookieManager.setCookie(url, "Client-Type=mobile");
		cookieSyncManager.sync();

	}

	protected void initComponent() {

		backapppage = (Button) findViewById(R.id.app_header_btn_left);
		activitytitle = (TextView) findViewById(R.id.app_text_title);
		progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
		refresh_page = (ImageView) findViewById(R.id.refresh_page);
		homepage = (ImageView) findViewById(R.id.home_page);
		backpage = (ImageView) findViewById(R.id.back_page);
		forwardpage = (ImageView) findViewById(R.id.forward_page);
		reloadpage = (ImageView) findViewById(R.id.reload_page);
		footViewGroup = (ViewGroup) findViewById(R.id.webview_foot);
		homepagely = (LinearLayout) findViewById(R.id.home_page_layout);
		backpagely = (LinearLayout) findViewById(R.id.back_page_layout);
		forwardpagely = (LinearLayout) findViewById(R.id.forward_page_layout);
		reloadpagely = (LinearLayout) findViewById(R.id.reload_page_layout);
		mWebView = (WebView) findViewById(R.id.webview);

	}

	protected void initComponentValue() {
		activitytitle.setText(needTitle);
		if(webViewBottomHide){
			footViewGroup.setVisibility(View.GONE);
		}else{
			footViewGroup.setVisibility(View.VISIBLE);
		}
		initWebViewComponent();
		
		// Web-only mode hides the header as well as the footer, overriding the bottom-hide choice
		// made above.
		if(mIsWebOnly) {
			footViewGroup.setVisibility(View.GONE);
			findViewById(R.id.llHeader).setVisibility(View.GONE);
		}
		
	}

	protected void initEvent() {
		backapppage.setOnClickListener(imgOnClick);
		refresh_page.setOnClickListener(imgOnClick);
		homepagely.setOnClickListener(imgOnClick);
		backpagely.setOnClickListener(imgOnClick);
		forwardpagely.setOnClickListener(imgOnClick);
		reloadpagely.setOnClickListener(imgOnClick);

	}

	public void reloadurl(final WebView view) {
		handler.sendEmptyMessage(0);
		view.reload();
	}

	@SuppressLint("NewApi")
	public void initWebViewComponent() {

		//可调试的包开启WebView调试，只支持4.4及以上版本
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of web contents is turned on only for debuggable builds on Android
			// 4.4 or later.
			if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0){
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// 设置WebView属性，能够执行Javascript脚本
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setScrollBarStyle(0);

		//支持屏幕缩放  
		mWebView.getSettings().setSupportZoom(zoomsupport);
		mWebView.getSettings().setBuiltInZoomControls(zoomsupport);
		// LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handler.sendEmptyMessage(0);
				// The base implementation lets the WebView load the link itself; this override
				// only shows the progress bar first.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				Log.d("HYK", "WebChromeClient onProgressChanged : " + progress);
				// Progress reaches 100 when loading ends, and that is the moment the toolbar state
				// is refreshed.
				if (progress == 100) {

					handler.sendEmptyMessage(1);
				}
			};

			@Override
			public void onReceivedTitle(android.webkit.WebView view, java.lang.String title) {
				super.onReceivedTitle(view, title);
				// A title passed in through the intent always wins over the page's own title.
				if (needTitle != null && needTitle.length() > 0) {
					activitytitle.setText(needTitle);
				} else {
					activitytitle.setText(title);
				}
			};
		});

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				try {

					Uri uri = Uri.parse(url);
					Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(webIntent);

					// If the download was the first thing loaded and there is no history, the
					// activity closes instead of showing an empty page.
					WebBackForwardList list = mWebView.copyBackForwardList();
					if (list != null) {
						int size = list.getSize();
						if (size <= 0) {
							WebViewActivity.this.finish();
						}
					}else{
						WebViewActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initToolbarImg() {

		if (mWebView.canGoBack()) {
			backpage.setImageResource(R.drawable.chat_toolbar_back_normal);
			backpagely.setClickable(true);
		} else {
			backpage.setImageResource(R.drawable.chat_toolbar_back_disable);
			backpagely.setClickable(false);
		}

		if (mWebView.canGoForward()) {
			forwardpage.setImageResource(R.drawable.chat_toolbar_forward_normal);
			forwardpagely.setClickable(true);
		} else {
			forwardpage.setImageResource(R.drawable.chat_toolbar_forward_disable);
			forwardpagely.setClickable(false);
		}

	}

	/**
	 * Empty hook, called after each page finishes loading, for subclasses to override.
	 */
	protected void finishLoad(){}

	private View.OnClickListener imgOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if (id == R.id.home_page_layout) {
				int step = -1;
				// Walks back until no further step is possible, then goes to the earliest entry.
				// For example, at the third of three pages, -1 and -2 succeed and -3 fails, so it
				// goes back by -2 to the first page.
				while (mWebView.canGoBackOrForward(step)) {
					step--;
				}
				mWebView.goBackOrForward(step + 1);

			} else if (id == R.id.back_page_layout) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}

			} else if (id == R.id.forward_page_layout) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}

			} else if (id == R.id.app_header_btn_left) {
				finish();

			} else if (id == R.id.refresh_page || id == R.id.reload_page_layout) {
				reloadurl(mWebView);
			}

		}

	};

	@Override
	protected void onPause() {
		if(null != mWebView) {
			// Pauses the WebView's own processing while the activity is in the background;
			// onResume starts it again.
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(null != mWebView) {
			mWebView.onResume();
		}
		super.onResume();
	}
}
