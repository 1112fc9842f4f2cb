/*
 * Resolves group ids to 120-size content-server avatar URLs with disk caching turned off, so a
 * changed group avatar is fetched again. A click on the avatar opens the group detail screen for a
 * group that is known locally.
 */
package com.nd.module_im.viewInterface.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.activity.GroupDiscussionDetailActivity;
import com.nd.smartcan.content.CsManager;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;

/**
 * 群头像逻辑管理
 */
public class GroupAvatarManager extends AbstractAvatarManager {

    public GroupAvatarManager(int pDefaultAvatarRes) {
        super(pDefaultAvatarRes);
        // Must be set after super, which has already applied the field's true initializer, and
        // before init, which reads the value into both option sets.
        cacheOnDisk = false;
        init(pDefaultAvatarRes);
    }

    @Override
    protected String getDisplayUri(String uri) {
        return CsManager.getDownCsUrlByStatic(
                GroupFactory.getGroupAvatarPath(uri), 
                null,
                CsManager.CS_FILE_SIZE.SIZE_120.toString(),
                null,
                null,
                null);
    }

    @Override
    public void clickAvatar(Context context, String uri, Bundle pBundle) {
        long gid = StringUtils.getLong(uri);
        // A gid of 0 is treated as invalid, and the raw key is shown in a toast.
        if (gid == 0) {
            ToastUtils.display(context, "error gid:" + uri);
            return;
        }

        // The detail screen needs an Activity to start from, so any other kind of context returns
        // silently.
        if (!(context instanceof Activity)) {
            return;
        }

        // Only groups in the local group list are opened; an unknown gid is logged and nothing is
        // shown.
        Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
        // 打开群详情activity
        if (group != null) {
            GroupDiscussionDetailActivity.start((Activity) context, gid, GroupTag.getByValue(group.getTag()), false);
        } else {
            Log.e("chatLog", "group is disappeared:" + uri);
        }
    }

}
