/*
 * Lottery history tab: default image and title come from resources, and a click opens the lottery
 * record page through AppFactory.
 */
package com.nd.android.homepage.widget.tabview;

import android.content.Context;

import com.nd.android.homepage.R;
import com.nd.smartcan.appfactory.AppFactory;

public class LotHistoryView extends CommonViewBase{
	
	private Context mContext;
	
	public LotHistoryView(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public void doClick() {
		AppFactory.instance().goPage(mContext, "cmp://com.nd.social.lottery/myLotteryRecord");
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.weibo_lot_history);
	}
	@Override
	protected int getDefaultBitmap() {
		return R.drawable.hp_bg_tag_lot_history;
	}
}
