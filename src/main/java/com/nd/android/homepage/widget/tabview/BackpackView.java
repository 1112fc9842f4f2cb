/*
 * Backpack tab showing its default image and title; a click opens the backpack main page through
 * AppFactory, with no user id.
 */
package com.nd.android.homepage.widget.tabview;

import android.content.Context;

import com.nd.android.homepage.R;
import com.nd.smartcan.appfactory.AppFactory;

public class BackpackView extends CommonViewBase{
	
	private Context mContext;

	public BackpackView(Context context){
		super(context);
		mContext = context;
	}
	
	@Override
	public void doClick() {
		AppFactory.instance().goPage(mContext, "cmp://com.nd.social.backpack/backpackMain");
	}
	 
	@Override
	public String getTitle() {
		return getResources().getString(R.string.weibo_backpack);
	}
	@Override
	protected int getDefaultBitmap() {
		return R.drawable.hp_bg_tag_backpack;
	}
}
