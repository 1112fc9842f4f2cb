/*
 * Chat bottom-menu item that opens ERP order placement for the chatter in a one-to-one chat with a
 * person, passing the chatter URI and its cached display name. isEnable stores the conversation
 * that onClick later reads, so the menu must be built before a click. onActivityDestroy clears it.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.singleton.ConversationUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 打开派工单
 * */
public class BottomFunction_Assignment implements IBottomFunction {

    private Conversation mConversation;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_attach_assignment);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_assignment_selector;
    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher) {
        // The conversation is null before isEnable runs or after onActivityDestroy, and then the
        // click does nothing.
        if(mConversation!=null){
            // The display name comes from NameCache for the chatter URI; the last argument passed
            // on is always an empty string.
            String uname = NameCache.instance.getName(context,mConversation.getChatterURI());
            IMComponent.notifyPlaceErpOrder(context,mConversation.getChatterURI(),uname,"");
        }
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        // The conversation is stored as a side effect of the menu filter, which is the only place
        // it is set.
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
