package com.nd.module_im.im.bean;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.singleton.CommonConfig;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.viewInterface.recentConversation.longClick.IMenuClickListener;
import com.nd.module_im.viewInterface.recentConversation.longClick.RecentConversationMenuFactory;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * Base item for the recent-conversations list. Live state such as status, time and unread count is
 * read from the cached Conversation on each call.
 */
public abstract class RecentConversation
{
    public String conversationId;
    protected String contactId;
    protected boolean isGroup = false;
    private SDPMessage mLastMsg;
    private CharSequence mLastMsgContent;

    /**
     * Two items are equal when their conversationIds match; a null id is never equal to anything.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        if (o != null && o instanceof RecentConversation)
        {
            RecentConversation target = ((RecentConversation) o);
            if (conversationId != null && conversationId.equals(target.conversationId)) result = true;
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Uses identity hashing while equals compares ids, so equal items can hash differently in
        // hash-based collections.
        return super.hashCode();
    }

    public void onClick(Context context)
    {
        Intent intent = getIntent(context);
        // A host that implements OnConversationClick opens the chat itself with the intent's
        // extras; otherwise an activity is started.
        if(context instanceof  OnConversationClick)
        {
            ((OnConversationClick)context).onClick(context, intent.getExtras(), getChatClass());
        }
        else
        {
            context.startActivity(intent);
        }
    }

    public String getName(Context pContext)
    {
        return NameCache.instance.getName(pContext, contactId, isGroup);
    }

    public void showAvatar(ImageView view)
    {
        AvatarManger.instance.displayAvatar(getMessageEntity(), contactId, view, true);
    }

    public void clickAvatar(Context context)
    {
        AvatarManger.instance.clickAvatar(getMessageEntity(), contactId, context);
    }

    public Notification getNotification(Context context, SDPMessage pMessage)
    {

        // Text is built with the global context, while emotions are decoded with the given one.
        String tipText = MessageUtils.getDisplayContentByType(IMGlobalVariable.getContext(), pMessage);

        tipText = EmotionManager.getInstance().decodeToText(context, tipText);

        int unReadCount = ConversationUtils.getUnreadMessageCount();

        Notification notification = null;

        // A notification is built only when both the overall unread count and this conversation's
        // unread count are nonzero; otherwise null is returned.
        if (unReadCount != 0 && this.getUnreadCount() != 0)
        {

            String title = context.getString(R.string.chat_notify_remain, unReadCount);

            String flashText = getFlashText(context);

            Intent intent = getIntent(context);
            // NEW_TASK lets the intent start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the
            // extras of the earlier pending intent.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            boolean isSoundUp = (CommonConfig.getInstance().getSilent() == CommonConfig.NOTICE_SOUND);

            // Sound plays only in NOTICE_SOUND mode; in other modes it is left null.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.breeding);

            notification = new NotificationCompat.Builder(context).setLargeIcon(this.getNotificationLargeIcon(context))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setTicker(flashText)
                    .setContentText(tipText)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setContentTitle(title)
                    .setSound(isSoundUp? soundUri :null)
                    .build();
        }
        return notification;
    }

    protected Intent getIntent(Context context)
    {
        Intent intent = ActivityUtil.getChatIntent(context, contactId, conversationId, getName(context), getChatClass());
        return intent;
    }

    protected abstract Class<? extends ChatFragment> getChatClass();

    protected MessageEntity getMessageEntity()
    {
        return MessageEntity.getType(contactId, isGroup);
    }

    protected Bitmap getNotificationLargeIcon(Context context)
    {
        return AvatarManger.instance.getAvatarBitmap(getMessageEntity(), context, contactId);
    }

    protected String getFlashText(Context context)
    {
        return context.getString(R.string.chat_notify_other, getName(context));
    }

    public void initFromConversation(Conversation pConversation)
    {
        contactId = pConversation.getChatterURI();
        conversationId = pConversation.getConversationId();
    }

    /**
     * Falls back to SEND_SUCCESS when the conversation or its latest message is missing, so no
     * failed state shows.
     */
    public int getMessageStatus()
    {
        int result;
        Conversation conversation = getConversation();
        if(conversation == null)
        {
            Log.e("chatLog", "recentConversation get conversation fail:" + conversationId);
            result = MessageStatus.SEND_SUCCESS.getValue();
        }
        else
        {
            SDPMessage msg = conversation.getLatestMessage();
            result = msg == null ? MessageStatus.SEND_SUCCESS.getValue() : msg.getStatus().getValue();
        }
        return result;
    }

    /**
     * Returns 0 when the conversation is not cached.
     */
    public long getTime()
    {
        long result;
        Conversation conversation = getConversation();
        if(conversation == null)
        {
            Log.e("chatLog", "recentConversation get conversation fail:" + conversationId);
            result = 0;
        }
        else
        {
            result = conversation.getLastMsgTime();
        }
        return result;
    }

    /**
     * Caches the decoded preview per latest message. When the conversation or its latest message
     * is missing, the last cached preview is returned, and it may be null.
     */
    public CharSequence getLastMsg(Context pContext, int pSize)
    {
        CharSequence result;
        Conversation conversation = getConversation();
        if(conversation == null)
        {
            Log.e("chatLog", "recentConversation get conversation fail:" + conversationId);
            result = mLastMsgContent;
        }
        else
        {
            SDPMessage latestMessage = conversation.getLatestMessage();
            if (latestMessage == null)
            {
                Log.e("chatLog", "recentConversation get latest message null:" + conversationId);
                result = mLastMsgContent;
            }
            else
            {
                // Same message: the cached text is reused, but it is rebuilt if the cache was left
                // empty.
                if (latestMessage.equals(mLastMsg))
                {
                    result = TextUtils.isEmpty(mLastMsgContent) ? doGetLastMsgContent(pContext, latestMessage, pSize) : mLastMsgContent;
                }
                else
                {
                    mLastMsg = latestMessage;
                    result = doGetLastMsgContent(pContext, latestMessage, pSize);
                }
            }
        }
        return result;
    }

    private CharSequence doGetLastMsgContent(Context pContext, SDPMessage pMessage, int pSize)
    {
        CharSequence result = MessageUtils.getDisplayContentByType(pContext, pMessage);
        //匹配表情
        result = EmotionManager.getInstance().decode(result, pSize, pSize);
        //缓存
        if(MessageUtils.isExistLocalName(pContext, pMessage))
        {
            // Only cached when MessageUtils.isExistLocalName holds; otherwise the text is rebuilt
            // on each call.
            mLastMsgContent = result;
        }
        else
        {
            mLastMsgContent = null;
        }
        return result;
    }

    public int getUnreadCount()
    {
        int result;
        Conversation conversation = getConversation();
        if(conversation == null)
        {
            Log.e("chatLog", "recentConversation get conversation fail:" + conversationId);
            result = 0;
        }
        else
        {
            result = conversation.getUnreadMessageAmount();
        }
        return result;
    }

    public void onLongClick(Context context)
    {
        // The menu is shown only when the context implements IMenuClickListener, and that context
        // is then cast to Activity.
        if(context instanceof IMenuClickListener)
        {
            RecentConversationMenuFactory.instance.show((Activity) context, this, (IMenuClickListener)context);
        }
    }

    /**
     * Returns 0 when the conversation is not cached.
     */
    public long getUpTime()
    {
        long result;
        Conversation conversation = getConversation();
        if(conversation == null)
        {
            Log.e("chatLog", "recentConversation get conversation fail:" + conversationId);
            result = 0;
        }
        else
        {
            result = conversation.getTopTime();
        }

        return result;
    }

    public String getContactId()
    {
        return contactId;
    }

    /**
     * Forces the next getLastMsg to rebuild the preview even when the latest message is unchanged.
     */
    public void resetLastMsg()
    {
        mLastMsg = null;
    }

    private Conversation getConversation()
    {
        return ConversationUtils.getConversationFromCache(conversationId);
    }

    public boolean isGroup()
    {
        return isGroup;
    }

    public interface OnConversationClick
    {
        void onClick(Context context, Bundle bundle, Class<? extends ChatFragment> clazz);
    }
}
