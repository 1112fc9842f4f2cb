/*
 * Shows a message whose raw content is drawn by a BoxView. This item serves the renderer as image
 * URL source, default image source and link click handler. setData builds a fresh Config pointing
 * back at this view each time, sets the timestamp, then loads the raw message; parse errors are
 * only printed. Link clicks are URL-decoded and routed by scheme to a component page, an in-app
 * web view or an app event.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.sdp.im.boxparser.library.BoxView;
import com.nd.android.sdp.im.boxparser.library.Config;
import com.nd.android.sdp.im.boxparser.library.ConfigBuilder;
import com.nd.android.sdp.im.boxparser.library.ImageUrlGetter;
import com.nd.android.sdp.im.boxparser.library.OnImageClick;
import com.nd.android.sdp.im.boxparser.library.OnSpanClick;
import com.nd.android.sdp.im.boxparser.library.exception.ParseException;
import com.nd.module_im.IMConst;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.im.activity.WebViewActivity;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import nd.sdp.android.im.sdk.im.message.BoxMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class ChatListItemView_Box extends LinearLayout implements
		IChatListItem, ImageUrlGetter, OnImageClick, OnSpanClick {
	BoxMessage mMessage;
	BoxView mBoxView;

	TextView mTvTime;

	public ChatListItemView_Box(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.chat_list_item_box, this,
				true);
		mBoxView = ((BoxView) findViewById(R.id.chat_list_box));
		mTvTime = ((TextView) findViewById(R.id.tvTime));
	}

	@Override
	public void setData(SDPMessage message) {
		// The cast means any message passed in must be a BoxMessage, or a ClassCastException is
		// thrown before anything is shown.
		mMessage = (BoxMessage) message;
		Config mConfig = new ConfigBuilder().setImageUrlGetter(this)
				.setOnImageClick(this).setOnSpanClick(this).createConfig();
		MessageUtils.setTime(mTvTime, message);
		try {
			mBoxView.loadBoxData(message.getRawMessage(), mConfig);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public SDPMessage getData() {
		return mMessage;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setLongClickListener(OnLongClickListener listener) {
		this.setOnLongClickListener(listener);
	}

	@Override
	public String getImageUrl(String url, int width) {
		// Every image is requested at the default thumb size; the width passed in by the renderer
		// does not change the URL.
		return IMStringUtils.getFullImageUrl(url, IMConst.DEFAULT_THUMB_SIZE);
	}

	@Override
	public void onClick(int index, ArrayList<String> pStrings) {

	}

	/**
	 * These prefixes are compared case-sensitively against the decoded href, so an upper-case
	 * scheme falls through to the unknown branch and is only logged.
	 */
	static final String PRE_HTTP = "http://";
	static final String PRE_HTTPS = "https://";
	static final String PRE_CMP = "cmp://";
	static final String PRE_EVENT = "event://";

	@Override
	public void onClick(String data) {
		try {
			String href = decodeHrefData(data);
			if (href.startsWith(PRE_CMP)) {
				AppFactory.instance().goPage(getContext(), href);
			} else if (href.startsWith(PRE_HTTP) || href.startsWith(PRE_HTTPS)) {
				WebViewActivity.open(getContext(), href, null);
			} else if (href.startsWith(PRE_EVENT)) {
				String event = href.substring(PRE_EVENT.length());
				MapScriptable<String, String> param = null;
				int pos = event.indexOf("?");
				if (pos > -1) {
					String p = event.substring(pos + 1);
					event = event.substring(0, pos);
					param = IMStringUtils.getParam(p);
				}
				AppFactory.instance().triggerEvent(getContext(), event, param);
			} else {
				Log.e("chatLog", "unknown href data:" + href);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String decodeHrefData(String data) {
		try {
			// The platform always supports UTF-8, so the catch only satisfies the checked
			// exception; on failure the undecoded string would be returned.
			data = URLDecoder.decode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public int getDefaultImg(String pSrc) {
		// User-dentry sources get the square face placeholder; every other source gets the generic
		// picture placeholder.
		if (IMStringUtils.isUserDentry(pSrc)) {
			return R.drawable.chat_default_face_square;
		}
		return R.drawable.default_pic;
	}
}
