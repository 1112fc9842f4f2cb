/*
 * Binds a list of SDPMessage objects to chat rows whose views come from MessageViewFactory, picked
 * by each message's content type. The factory supplies both the number of view types and each
 * row's type, so a recycled view handed back by the list matches the creator that built it. Every
 * row gets the shared long click listener, which opens the message menu from
 * MessageLongClickMenuFactory, and audio rows also get the audio click callback.
 */
package com.nd.module_im.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Audio;
import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Text;
import com.nd.module_im.im.widget.chat_listitem.MessageViewFactory;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;
import com.nd.module_im.viewInterface.chat.longClick.MessageLongClickMenuFactory;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

public class SDPMessageAdapter extends BaseAdapter
{
    List<SDPMessage> sdpMessages;
    private Activity context;
    private ChatListItemView_Audio.OnAudioClick mOnAudioClick;

    public SDPMessageAdapter(Activity context, List<SDPMessage> sdpMessages)
    {
        this.context = context;
        this.sdpMessages = sdpMessages;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null message list counts as empty, and getItem returns null for it.
        return sdpMessages != null ? sdpMessages.size() : 0;
    }

    @Override
    public SDPMessage getItem(int position)
    {
        return sdpMessages != null ? sdpMessages.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return MessageViewFactory.instance.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        SDPMessage sdpMessage = getItem(position);
        IMessageViewCreator creator = MessageViewFactory.instance.getMessageViewCreator(sdpMessage.getContentType());
        // Content types without a creator report type 0, so their rows are recycled among type 0
        // views.
        return creator == null ? 0 : creator.getViewType(sdpMessage);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        IChatListItem chatListItemview = (IChatListItem) convertView;
        SDPMessage sdpMessage = getItem(position);

        // A new view is built only when nothing is recycled; a recycled view is reused as it is
        // and only rebound below.
        if(chatListItemview == null)
        {
            IMessageViewCreator creator = MessageViewFactory.instance.getMessageViewCreator(sdpMessage.getContentType());
            chatListItemview = creator == null ? null : creator.getView(context, sdpMessage);
            // The audio callback is attached only when the view is created, so a listener set
            // later through setOnAudioClick reaches only rows created after that call.
            if(chatListItemview != null && chatListItemview instanceof ChatListItemView_Audio)
            {
                ((ChatListItemView_Audio)chatListItemview).setOnAudioClick(mOnAudioClick);
            }
        }
        // When there is no creator, or the creator returns no view, the row instead shows a text
        // message holding the raw message and its content type, so the list never gets a null
        // view.
        if (chatListItemview == null)
        {
            sdpMessage = TextMessage.newInstance("create message view error:" + sdpMessage.getRawMessage() + "," + sdpMessage.getContentType());
            chatListItemview = new ChatListItemView_Text(context);
        }

        chatListItemview.setData(sdpMessage);

        chatListItemview.setLongClickListener(longClickListener);

        return (View) chatListItemview;
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View view)
        {
            IChatListItem chatListItemview = null;
            if (view instanceof  IChatListItem)
            {
                chatListItemview =  (IChatListItem) view;
            }
            else
            {
                // Child views that are not items themselves can carry their item in the view tag.
                Object tag = view.getTag();
                if (tag != null && tag instanceof  IChatListItem)
                {
                    chatListItemview =  (IChatListItem) tag;
                }
            }
            if (null != chatListItemview)
            {
                SDPMessage sdpMessage = chatListItemview.getData();
                MessageLongClickMenuFactory.getInstance().show(context, sdpMessage);
            }

            // Returning false leaves the long click unconsumed.
            return false;
        }
    };

    public void setOnAudioClick(ChatListItemView_Audio.OnAudioClick pOnAudioClick)
    {
        mOnAudioClick = pOnAudioClick;
    }

}
