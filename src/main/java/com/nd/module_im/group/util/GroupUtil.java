/*
 * Maps group settings to the text shown for them, read from the given Context's string resources.
 */
package com.nd.module_im.group.util;

import android.content.Context;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig;

/**
 * 群设置的显示文字
 */
public final class GroupUtil {

    private GroupUtil() {
    }

    /**
     * @return the text of the join policy, "" for null
     */
    public static String getGroupJoinPolicyString(GroupJoinRequestPolicy policy, Context context) {
        // A null policy, and any value not listed below, gives an empty string rather than an
        // exception.
        if (policy == null) {
            return "";
        }
        switch (policy) {
            case AUTOMATIC_GRANT:
                return context.getString(R.string.chat_agree_to_join);
            case MANUAL_GRANT:
                return context.getString(R.string.chat_administrator_grant);
            case AUTOMATIC_REJECT:
                return context.getString(R.string.chat_reject_request);
            default:
                return "";
        }
    }

    /**
     * @param isDiscussion whether the text is for a discussion rather than a group
     */
    public static String getMessageConfigString(GroupMessageConfig config, Context context, boolean isDiscussion) {
        // Only GroupMessageBlock gets the mask text, in discussion or group wording; every other
        // value, null included, shows as receive and notify.
        if (config == GroupMessageConfig.GroupMessageBlock) {
            return context.getString(isDiscussion ? R.string.chat_discussion_notify_mask : R.string.chat_group_notify_mask);
        }
        return context.getString(R.string.chat_group_notify_receive_and_notify);
    }
}
