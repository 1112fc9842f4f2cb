/*
 * Chat bottom-menu item that opens the local file explorer. It is offered in group chats found in
 * the user's groups unless the group has tag 1, and in other chats whose chatter URI maps to a
 * known type other than a public number. A click flag ignores repeat taps until the activity
 * resumes.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.sdp.module_file_explorer.FMLocalFileActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 选择文件
 * */
public class BottomFunction_File implements IBottomFunction {

    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_attach_file);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_file_selector;
    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher) {
        // The flag is reset only by onActivityResume, so taps between the click and the next
        // resume are ignored.
        if(isClickEnable&&context!=null){
            isClickEnable = false;
            selectFileFromLocal(context);
        }
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        boolean enable = false;
        // A null conversation is never enabled.
        if(conversation!=null) {
            if(ConversationUtils.isGroupConversation(conversation)){
                // Looks the group up by conversation id among the user's own groups. Null means
                // the group is not among them, so the item is hidden.
                Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(conversation.getConversationId());
                // tag 1 marks a group where files can't be sent
                if(group==null||group.getTag()==1){
                    return enable;
                }
            }else {
                String uri = conversation.getChatterURI();
                if(TextUtils.isEmpty(uri)){
                    return enable;
                }
                // Resolved as a non-group URI. An unknown type (null) or a public number hides the
                // item.
                MessageEntity messageEntity = MessageEntity.getType(uri,false);
                if(messageEntity==null||messageEntity.equals(MessageEntity.PUBLIC_NUMBER)){
                    return enable;
                }
            }
            // Reached only when none of the checks above returned early.
            enable = true;
        }
        return enable;
    }

    @Override
    public void onActivityResume(Context context) {
        isClickEnable = true;
    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    private void selectFileFromLocal(Context context){
        // The context must be an Activity for the cast below; the result comes back under request
        // code 0.
        Intent intent = new Intent(context, FMLocalFileActivity.class);
        ((Activity)context).startActivityForResult(intent, 0);
    }

    @Override
    public boolean equals(Object o) {
        // All instances compare equal, so the factory keeps at most one file item.
        return o != null && o instanceof BottomFunction_File || super.equals(o);
    }
}
