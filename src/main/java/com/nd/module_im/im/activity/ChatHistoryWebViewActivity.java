/*
 * A web view screen that shows a chat history page. Once the page loads, it injects a script that
 * makes each image call back into the activity, which then opens the image in a photo viewer.
 * initComponent registers the activity as the script object named "im" that the injected code
 * calls.
 */
package com.nd.module_im.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPagerActivity;

import java.util.ArrayList;

/**
 * 用于展示聊天记录的界面
 */
@SuppressLint({ "SetJavaScriptEnabled" })
public class ChatHistoryWebViewActivity extends WebViewActivity
{
	/**
	 * 打开聊天记录界面
	 * @param context 上下文
	 * @param argUrl 聊天记录地址
	 * @param argTitle 标题，为空时不设置
	 */
	public static void openChatHistory(Context context, String argUrl, String argTitle) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTARS_WEBVIEW_URL, argUrl);
		// The title extra is added only when a title is given, so an empty title leaves the
		// default header.
		if (!TextUtils.isEmpty(argTitle))
		{
			bundle.putString(EXTARS_WEBVIEW_NEED_TITLE, argTitle);
		}
		
		Intent intent = new Intent(context, ChatHistoryWebViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	// Each image's click handler is made inside a function call so it keeps its own src, because a
	// plain JavaScript var in the loop would make every handler use the last image.
	@Override
	protected void finishLoad() {
		// 为页面中的图片绑定点击事件，点击时调用 im.view 查看图片
        mWebView.loadUrl("javascript:var imgs = document.getElementsByTagName(\"img\");"
        		+ "for (var i = 0; i < imgs.length; i++) {"
        		+ "var img = imgs[i];"
        		+ "var imageclick=function(src){img.onclick=function(){im.view(src)};};"
        		+ "imageclick(img.src);}");
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		// The name "im" must match the object called in the script injected by finishLoad.
		mWebView.addJavascriptInterface(this, "im");
	}
	
	/**
     * 查看图片
     * @param url
     *            图片地址
     */
	@JavascriptInterface
    public void view(String url) {

		// The viewer gets a one-item list opened at index 0, so only the clicked image can be
		// browsed.
		ArrayList<String> urllist = new ArrayList<String>();
		urllist.add(url);
		PhotoViewPagerActivity.startPhotoViewer(this, urllist, 0, true);
    }                
}
