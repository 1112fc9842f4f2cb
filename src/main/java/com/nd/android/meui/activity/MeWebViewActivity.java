/*
 * Loads the URL passed in the intent into a WebView with a loading overlay, progress bar and error
 * text, and finishes at once when no URL is given. The chrome client updates the progress bar and
 * title and, on every incomplete progress step, restarts a one-minute timeout message; reaching
 * full progress cancels the timeout and hides the overlay unless an error is showing. A load error
 * or the timeout switches the overlay to its error state, and performReload resets the views and
 * loads the same URL again. Every navigation stays inside this WebView.
 */
package com.nd.android.meui.activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.meui.R;
import com.nd.android.meui.util.MeUtils;
import com.nd.commonResource.activity.BaseActivity;

public class MeWebViewActivity extends BaseActivity {
	public static final String PARAM_URL = "url";
	private static final String TAG = "MeWebViewActivity";
	private TextView mTvTitle;
	private WebView mWbContent;
	private FrameLayout mFlLoading;
	private ProgressBar mProgressBar;
	private TextView mTvError;
	private String mUrl;
	/**
	 * Holds no reference to the activity; each timeout message carries the activity in msg.obj.
	 */
	private InternalHandler mInternalHandler = new InternalHandler();
	/**
	 * Message code of the load timeout.
	 */
	private static final int WHAT = 0x10000;
	/**
	 * Progress value that means the page has fully loaded.
	 */
	private static final int MAX_VALUE = 100;
	private static final int DURATION = 60 * 1000; // 超时时间一分钟

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_webview);
		mUrl = getIntent().getStringExtra(PARAM_URL);

		// When finishing here, the view fields stay null and the WebView is never loaded.
		if (TextUtils.isEmpty(mUrl)) {
			finish();
		} else {
			mFlLoading = (FrameLayout) findViewById(R.id.flLoading);
			mProgressBar = (ProgressBar) findViewById(R.id.pbLoading);
			mTvError = (TextView) findViewById(R.id.tvError);
			mWbContent = (WebView) findViewById(R.id.wvContent);
			mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mFlLoading.setVisibility(View.VISIBLE);
			initWebView();
			mWbContent.loadUrl(mUrl);
		}
	}

	private void initWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ApplicationInfo applicationInfo = getApplicationInfo();
			// Web content debugging is turned on only for debuggable builds.
			if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		mWbContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWbContent.setWebViewClient(mWebViewClient);
		mWbContent.setWebChromeClient(mWebChromeClient);

		WebSettings webSettings = mWbContent.getSettings();
		webSettings.setJavaScriptEnabled(true);// 打开JS支持
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
	}

	//---------------Click Events-----------------------

	public void performBack(View view) {
		finish();
	}

	/**
	 * Puts the overlay back into its loading state and clears the title, so a later timeout can
	 * set the not-found title.
	 */
	public void performReload(View view) {
		mFlLoading.setVisibility(View.VISIBLE);
		mTvError.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		mTvTitle.setText("");
		mWbContent.setVisibility(View.VISIBLE);
		mWbContent.loadUrl(mUrl);
	}

	//---------------Inner Class-----------------------

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// Removing before re-sending keeps at most one timeout pending: progress 30 at 0 s
			// sets it for 60 s, progress 70 at 10 s moves it to 70 s, and progress 100 cancels it.
			mInternalHandler.removeMessages(WHAT);
			if (newProgress != MAX_VALUE) {
				Message msg = new Message();
				msg.what = WHAT;
				msg.obj = MeWebViewActivity.this;
				mInternalHandler.sendMessageDelayed(msg, DURATION);
			} else if (mTvError.getVisibility() != View.VISIBLE) {
				mFlLoading.setVisibility(View.GONE);
			}

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTvTitle.setText(title);
		}
	};
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(TAG, "shouldOverrideUrlLoading: " + url);
			// Loads every link in this WebView and returns true, so the system does not hand the
			// URL to another app.
			mWbContent.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(TAG, "onReceivedError: errorCode :" + errorCode + "  description:" + description + " failingUrl:" + failingUrl);
			// Only a timeout raises a toast; every error shows the error view.
			if (errorCode == ERROR_TIMEOUT) {
				MeUtils.showToast(MeWebViewActivity.this, R.string.me_network_not_available);
			}
			mProgressBar.setVisibility(View.GONE);
			mWbContent.setVisibility(View.INVISIBLE);
			mTvError.setVisibility(View.VISIBLE);
		}

	};

	private static class InternalHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Relies on msg.obj being the activity, as set by the only sender in
			// onProgressChanged.
			MeWebViewActivity activity = (MeWebViewActivity) msg.obj;
			activity.mTvError.setVisibility(View.VISIBLE);
			activity.mWbContent.setVisibility(View.GONE);
			activity.mProgressBar.setVisibility(View.GONE);
			// A title already received from the page is kept.
			if (TextUtils.isEmpty(activity.mTvTitle.getText())) {
				activity.mTvTitle.setText(R.string.me_page_not_found);
			}
		}

	}

}
