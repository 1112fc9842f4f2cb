/*
 * Adapts the shared chat fragment to group conversations. initConversation reads the "contactId"
 * argument, loads the group conversation, hides the bottom input view for listener conversations
 * and registers a group observer that onDestroy removes again. While registered, the observer
 * closes the host activity when this group is removed, or when the group list finishes loading
 * without it. Every control message is reported as specially handled.
 */
package com.nd.module_im.im.fragment;

import android.view.View;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.group.activity.GroupDiscussionDetailActivity;

import java.util.Map;

import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class ChatFragment_Group extends ChatFragment {
    /**
     * Only onRemoveGroup and onGroupListInit act; the other callbacks are empty, so creation,
     * joins and info changes leave this screen alone.
     */
    IGroupChangedObserver groupChangedObserver = new IGroupChangedObserver() {
        @Override
        public void onCreateGroup(Group group) {

        }

        @Override
        public void onAddGroup(Group group) {

        }

        @Override
        public void onGroupInitFailed(Throwable e) {
        }

        @Override
        public void onJoinGroupAccept(Group group) {

        }

        @Override
        public void onGroupInfoChange(Group group, Map<String, Object> modifyInfoMap) {

        }

        @Override
        public void onRemoveGroup(long groupId) {
            // mContactId holds the group id as a decimal string, so the removed id is turned into
            // text first; removing group 1024 matches only when mContactId is "1024".
            if (mContactId != null && mContactId.equals(String.valueOf(groupId))) {
                // finish is posted through runOnUiThread so it runs on the main thread whatever
                // thread delivers the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                });
            }
        }

        @Override
        public void onGroupListInit() {
            // Long.parseLong needs a numeric mContactId; a null or non-numeric id throws
            // NumberFormatException here.
            Group g = ContactSdkUtil.getGroupByGid(Long.parseLong(mContactId));
            if (g == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                });
            }
        }
    };

    @Override
    protected void initConversation() throws IMException {
        isGroup = true;
        mContactId = getArguments().getString("contactId");
        mConversation = _IMManager.instance.getConversationByGroup(mContactId);
        if (mConversation.isListener()) {
            mBottomView.setVisibility(View.GONE);
        }
        // Must stay paired with the removal in onDestroy using this same observer instance.
        _IMManager.instance.getMyGroups().addGroupChangedObserver(groupChangedObserver);
        afterInitConversation();
    }

    @Override
    protected void showForbiddenString() {
        Toast.makeText(getActivity(), getString(R.string.chat_forbidden_group), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void gotoDetail() {
        Group group = _IMManager.instance.getMyGroups()
                .getLocalGroupByGid(StringUtils.getLong(mContactId));
        GroupDiscussionDetailActivity.start(getActivity(), Long.parseLong(mContactId), GroupTag.getByValue(group.getTag()), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _IMManager.instance.getMyGroups().removeGroupChangedObserver(groupChangedObserver);
    }

    @Override
    protected boolean specialProcess(SDPMessage message) {
        if (message instanceof ControlMessage) {
            // Control messages return true; every other message returns false.
            return true;
        }
        return false;
    }
}
