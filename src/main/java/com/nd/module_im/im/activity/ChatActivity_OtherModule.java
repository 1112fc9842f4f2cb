/*
 * A screen-less activity reached from other modules. It reads a conversation type and an id from
 * its intent, opens the chat screen for a one-to-one or group conversation, and then closes
 * itself.
 */
package com.nd.module_im.im.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ToastUtils;

import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * 从其他模块到聊天消息页面
 */
public class ChatActivity_OtherModule extends BaseActivity{
    private static final String TYPE = "type";
    private static final String ID = "id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra defaults to -1, which matches neither known type and falls through
        // to the unknown-type toast.
        int conversationType = getIntent().getIntExtra(TYPE, -1);
        String id = getIntent().getStringExtra(ID);
        if( conversationType == EntityGroupType.P2P.getValue() ) {
            //为私聊 收发消息中的接收人
                    String convId = _IMManager.instance.getMyFriends().getConversationId( id );
                    ActivityUtil.goChatActivity( this, id, convId, "", false );
        } else if( conversationType == EntityGroupType.GROUP.getValue() ) {
            //群组
            Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(StringUtils.getLong(id));
            // If the group is not stored locally or has no conversation id, the user gets a toast
            // and the activity stops here.
            if( group == null || TextUtils.isEmpty( group.getConvid())){
                ToastUtils.display( this, "can't get conversation id by gid：" + id );
                finish();
                return ;
            } else {
                ActivityUtil.goChatActivity( this, id, group.getConvid(), "", true  );
            }
        } else {
            ToastUtils.display( this, "unknown conversation type：" + conversationType );
        }
        // Finishing on every path keeps this activity out of the back stack.
        finish();

    }

}
