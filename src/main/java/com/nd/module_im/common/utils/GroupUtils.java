/*
 * Turns groups into one display list. A GroupTag header with its count comes first, followed by
 * the tag-0 groups, and then a second header followed by the tag-1 groups.
 */
package com.nd.module_im.common.utils;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.group.bean.GroupTag;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

public class GroupUtils
{
    public static List<Object> convertGroupList(List<Group> groups, Context context)
    {
        List<Object> result = new ArrayList<Object>();
        List<Object> noramList = new ArrayList<Object>();
        List<Object> discussList = new ArrayList<Object>();
        int groupCount = 0;
        int discussCount = 0;
        // Groups whose tag is neither 0 nor 1 are left out of the result.
        for (Group g : groups)
        {
            // tag 0：普通群，1：讨论组
            if (g.getTag() == 0)
            {
                groupCount++;
                noramList.add(g);
            }
            if (g.getTag() == 1)
            {
                discussCount++;
                discussList.add(g);
            }
        }
        GroupTag tag;
        // A section is added only when it has members. For example, three normal groups and no
        // discussions give [header(3), g1, g2, g3].
        if (groupCount > 0)
        {
            tag = new GroupTag(context.getString(R.string.chat_my_group), groupCount);
            result.add(tag);
            result.addAll(noramList);
        }
        if (discussCount > 0)
        {
            tag = new GroupTag(context.getString(R.string.chat_my_discussion), discussCount);
            result.add(tag);
            result.addAll(discussList);
        }
        return result;
    }
}
