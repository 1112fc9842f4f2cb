/*
 * Chat bottom-menu item shown in every conversation, labelled "meeting" in group chats and "video"
 * otherwise. The label follows the group flag from the last isEnable call, so it is correct only
 * after the menu was built for the current conversation. It uses the same drawable as the camera
 * item, and its click does nothing.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 打开视频或会议
 * */
public class BottomFunction_Video implements IBottomFunction {

    private boolean mIsGroup;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(mIsGroup? R.string.chat_attach_meeting : R.string.chat_attach_video);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_takepic_selector;
    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher) {

    }

    @Override
    public boolean isEnable(Conversation conversation) {
        // The group flag is recorded as a side effect of filtering and read later by getLabel.
        mIsGroup = ConversationUtils.isGroupConversation(conversation);
        return true;
    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof BottomFunction_Video || super.equals(o);
    }
}
