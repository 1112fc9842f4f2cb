/*
 * Flower tab showing its default image and title; a click opens the fixed FLOWER_URL route through
 * AppFactory.
 */
package com.nd.android.homepage.widget.tabview;

import android.content.Context;

import com.nd.android.homepage.R;
import com.nd.smartcan.appfactory.AppFactory;

public class SendFlowerView extends CommonViewBase{
	
	private Context mContext;
	private boolean mPageType;
	private long mUid;

	public SendFlowerView(Context context, boolean isMyPage, long uid) {
		super(context);
		mContext = context;
		mPageType = isMyPage;
		mUid = uid;
	}
	
	/**
	 * Public so other code can open the same flower-manager route.
	 */
	public static final String FLOWER_URL = "cmp://com.nd.social.flower/flowerManager";
	
	@Override
	public void doClick() {
		AppFactory.instance().goPage(mContext, FLOWER_URL);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.weibo_sendflower);
	}
	@Override
	protected int getDefaultBitmap() {
		return R.drawable.hp_bg_tag_flower;
	}
}
