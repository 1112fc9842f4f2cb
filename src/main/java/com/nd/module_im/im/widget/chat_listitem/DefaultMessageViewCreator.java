/*
 * Picks a list item view for a message and reports a matching integer view type for the list
 * adapter, both based on the message's content type. System messages come in two kinds, chosen by
 * whether the raw JSON's "cmd" value starts with "NTF". getView and getViewType use the same test,
 * so a message's view type and its view class agree.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMessageViewCreator implements IMessageViewCreator  {
    /**
     * Returns null when the content type string is unknown, and also for any type the switch does
     * not list.
     */
    @Override
    public IChatListItem getView(Context context, SDPMessage pMessage) {
        ContentType type = ContentType.getTypeByString(pMessage.getContentType());
        IChatListItem view = null;
        if (type == null) {
            return view;
        }
        switch (type){
            case TEXT:
                view = new ChatListItemView_Text(context);
                break;
            case AUDIO:
                view = new ChatListItemView_Audio(context);
                break;
            case PICTURE:
                view = new ChatListItemView_Picture(context);
                break;
            case FILE:
                view = new ChatListItemVIew_File(context);
                break;
            case SYSTEM:
                // 系统消息现在两套并存
                boolean isP2p = isSystemP2p(pMessage);
                view = isP2p ? new ChatListItemView_System_P2P(context) :
                        new ChatListItemView_ConvSystem(context);
                break;
            case BOX:
                view = new ChatListItemView_Box(context);
                break;
        }

        return view;
    }

    /**
     * Gives BOX's value as the highest view type this creator reports. MessageViewFactory uses it
     * to size the adapter's view type count.
     */
    @Override
    public int getMaxViewTypeValue(){
        return ContentType.BOX.getValue();
    }

    @Override
    public int getViewType(SDPMessage pMessage) {
        // Stays 0 when the content type is null or unknown.
        int value = 0;

        String type = pMessage.getContentType();
        if(type != null) {
            ContentType contentType = ContentType.getTypeByString(type);
            if(contentType != null) {
                // A P2P system message returns SYSTEM_P2P's value at once. For any other system
                // message, the SYSTEM value set here is replaced by contentType.getValue() just
                // below, which gives the same number.
                if(contentType == ContentType.SYSTEM){
                    boolean isP2p = isSystemP2p(pMessage);
                    if(isP2p){
                        return ContentType.SYSTEM_P2P.getValue();
                    }else{
                        value =  ContentType.SYSTEM.getValue();
                    }
                }
                value = contentType.getValue();
            }
        }

        return value;
    }


    /**
     * Gives false when the raw message is not valid JSON or its "cmd" is missing or empty. For
     * example, {"cmd":"NTF_x"} gives true and {"cmd":"MSG"} gives false.
     */
    private boolean isSystemP2p(SDPMessage pMessage){
        boolean isP2p = false;
        try {
            JSONObject obj = new JSONObject(pMessage.getRawMessage());
            String cmd = obj.optString("cmd");
            if(!TextUtils.isEmpty(cmd)){
                isP2p = cmd.startsWith("NTF");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isP2p;
    }
}
