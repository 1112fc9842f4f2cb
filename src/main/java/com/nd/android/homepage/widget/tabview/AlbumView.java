/*
 * Album tab: shows its default image and title, and on click routes through AppFactory to the
 * album page with the given uid appended.
 */
package com.nd.android.homepage.widget.tabview;

import android.content.Context;

import com.nd.android.homepage.R;
import com.nd.smartcan.appfactory.AppFactory;

public class AlbumView extends CommonViewBase{
	
	private long mUid;
	private Context mContext;
	
	public AlbumView(Context context, long uid) {
		super(context);
		mContext = context;
		mUid = uid;
	}
	
	@Override
	public void doClick() {
		AppFactory.instance().goPage(mContext, "cmp://com.nd.social.album/default?uid=" + mUid);
	}
	 
	@Override
	public String getTitle() {
		return getResources().getString(R.string.weibo_photo);
	}
	@Override
	protected int getDefaultBitmap() {
		return R.drawable.hp_bg_tag_album;
	}
}
