/*
 * Chat bottom-menu item for one-to-one chats with a person that notifies the component to send a
 * flower to the chatter. isEnable stores the conversation that onClick reads, so the menu must be
 * built for a conversation before a click, and onActivityDestroy clears it.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.singleton.ConversationUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 送花
 * */
public class BottomFunction_SendFlower implements IBottomFunction {

    private Conversation mConversation;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_attach_send_flower);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_sendflower_selector;
    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher) {
        // Reads the conversation stored by the last isEnable call.
        IMComponent.notifyClickSendFlower(context, mConversation.getChatterURI());
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        // The menu filter stores the conversation here; it is the only place it is set.
        mConversation = conversation;
        boolean isGroup = ConversationUtils.isGroupConversation(conversation);
        MessageEntity entity = MessageEntity.getType(conversation.getChatterURI(),isGroup);
        return entity == MessageEntity.PERSON;
    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityDestroy(Context context) {
        mConversation = null;
    }
}
