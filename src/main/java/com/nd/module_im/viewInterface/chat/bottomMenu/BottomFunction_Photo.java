/*
 * Chat bottom-menu item, available in every conversation, that opens the shared multi-select album
 * picker. A click flag ignores repeat taps until the activity resumes.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;

import com.nd.android.sdp.im.common.lib.imagechooser.ActivityConfig;
import com.nd.android.sdp.im.common.lib.imagechooser.LocalAlbumMultiSelect;
import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 选择照片
 * */
public class BottomFunction_Photo implements IBottomFunction {

    /**
     * Cleared on click and restored in onActivityResume, so the picker cannot be opened twice
     * before the activity resumes.
     */
    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_attach_picture);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_image_selector;
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        return true;
    }

    @Override
    public void onActivityResume(Context context) {
        isClickEnable = true;
    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher) {
        if(isClickEnable&&context!=null){
            isClickEnable = false;
            selectPicFromLocal(context);
        }
    }

    /**
     * Starts the picker with no preselected images, at most nine selections and the chat style.
     * The result comes back under request code 19. The context must be an Activity.
     */
    public void selectPicFromLocal(Context context) {

        // 本地相册多选
        ActivityConfig activityConfig = new ActivityConfig.
                ActivityConfigBuilder()
                .setImages(null)
                .setLimitCount(9)
                .setStyle(R.style.ImageChooseDefaultStyle_Chat)
                .setRequestCode(19)
                .build();
        // Use The Lib
        LocalAlbumMultiSelect.startLocalAlbumMultiSelect((Activity)context,activityConfig);
    }

    @Override
    public boolean equals(Object o) {
        // Class-based equality lets the factory register at most one photo item.
        return o != null && o instanceof BottomFunction_Photo || super.equals(o);
    }
}
