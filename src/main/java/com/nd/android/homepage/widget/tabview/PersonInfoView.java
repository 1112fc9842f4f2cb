/*
 * Profile tab that loads the user's SIZE_120 avatar over its default image and opens the person
 * page in WebViewActivity on click.
 */
package com.nd.android.homepage.widget.tabview;

import android.content.Context;
import android.content.Intent;

import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.activity.WebViewActivity;
import com.nd.android.homepage.utils.common.HeadImageLoader;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonInfoView extends CommonViewBase{
	
	private long mUid;

	public PersonInfoView(Context context, long uid) {
		super(context);
		mUid = uid;
		// Runs after super returns so mUid is set; the avatar replaces the default image the base
		// constructor placed.
		notifyAvatarChange();
	}
	
	@Override
	public void doClick() {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		// The page gets both the shown user's id and the id from HomePageGlobalSetting.getUid().
		intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, "http://portal.example/personshow/default.html?uid=" + mUid + "&luid=" + HomePageGlobalSetting.getUid());
		mContext.startActivity(intent);
	}
	 
	@Override
	public String getTitle() {
		return getResources().getString(R.string.weibo_person_info);
	}
	@Override
	protected int getDefaultBitmap() {
		return R.drawable.hp_bg_tab_person;
	}

	public void notifyAvatarChange() {
		// Null options make ImageLoader use its configured defaults.
		DisplayImageOptions options = null;
		
		ImageLoader.getInstance().displayImage(HeadImageLoader.getAvatarUrl(mUid , CsManager.CS_FILE_SIZE.SIZE_120.getSize()), ivDefault, options);
	}
}
