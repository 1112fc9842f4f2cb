/*
 * Recent conversation entry for a group chat, flagged as a group on construction and opened in
 * ChatFragment_Group.
 */
package com.nd.module_im.im.bean;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_Group;

import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

public class RecentConversation_Group extends RecentConversation
{
    public RecentConversation_Group()
    {
        isGroup = true;
    }

    @Override
    protected Class<? extends ChatFragment> getChatClass()
    {
        return ChatFragment_Group.class;
    }

    @Override
    protected String getFlashText(Context context)
    {
        // The contact id is parsed as the group id and looked up only among locally known groups;
        // a group that is not found there gets the plain group notice text.
        long gid = StringUtils.getLong(contactId);
        Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
        // tag 1 marks a discussion group
        if(group != null && group.getTag() == 1)
        {
            return context.getString(R.string.chat_notify_group_discussion, getName(context));
        }
        else
        {
            return context.getString(R.string.chat_notify_group, getName(context));
        }
    }

}
