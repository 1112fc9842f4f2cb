/*
 * Treats avatar keys as numeric user ids, turns them into avatar URLs through UCManager at the
 * module's default size, and forwards avatar clicks to IMComponent.
 */
package com.nd.module_im.viewInterface.common;

import android.content.Context;
import android.os.Bundle;

import com.nd.module_im.IMConst;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.smartcan.accountclient.UCManager;

/**
 * 用户的头像管理类
 */
public class FriendAvatarManager extends AbstractAvatarManager {

    public FriendAvatarManager(int pDefaultAvatarRes) {
        super(pDefaultAvatarRes);
        init(pDefaultAvatarRes);
    }

    @Override
    protected String getDisplayUri(String uri) {
        // Long.parseLong throws on an empty or non-numeric key. displayAvatar catches and logs
        // that exception, but getAvatarBitmap and removeCache let it propagate to the caller.
        return UCManager.getInstance().getAvatarWithUid(Long.parseLong(uri), null ,IMConst.DEFAULT_AVATAR_SIZE);
    }
    
	@Override
	public void clickAvatar(Context context, String uri, Bundle pBundle) {
		IMComponent.notifyClickPortrait(context,uri);
	}
}
