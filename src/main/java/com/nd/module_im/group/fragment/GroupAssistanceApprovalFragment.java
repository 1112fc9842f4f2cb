/*
 * Lists the group assistant's approval items. It shows a single page of up to PAGE_SIZE entries
 * from the SDK, and each row's text depends on the item's flag.
 */
package com.nd.module_im.group.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nd.module_im.R;
import com.nd.module_im.group.activity.GroupAssistanceDetailActivity;

import java.util.List;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;

/**
 * 群助手-待审批: join requests to the user's groups and invitations to the user; a tap opens the
 * item to approve or deny it.
 */
public class GroupAssistanceApprovalFragment extends GroupAssistanceBaseFragment implements AdapterView.OnItemClickListener {

    public static GroupAssistanceApprovalFragment newInstance() {
        return new GroupAssistanceApprovalFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_group_assistance_approval;
    }

    @Override
    protected void load() {
        // load() runs again on every refresh, so the click listener is simply set again each time.
        super.load();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected List<RelatedGroup> loadItems() throws Exception {
        // Always asks with 0 and PAGE_SIZE, so only the items from that one request are listed.
        return _IMManager.instance.getMyGroups().getAidRelatedGroups(0, PAGE_SIZE);
    }

    @Override
    protected String getItemText(RelatedGroup pRelatedGroup) {
        // A join request fills the group name into a formatted string; any other flag is shown as
        // an invitation with the name appended.
        if (pRelatedGroup.getRelatedGroupFlag() == RelatedGroupFlag.JoinRequest) {
            return getString(R.string.chat_group_assistance_join_request, pRelatedGroup.getGroupName());
        }
        return getString(R.string.chat_group_assistance_invite_to_join) + pRelatedGroup.getGroupName();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter view by position, the same object the base adapter
        // holds.
        GroupAssistanceDetailActivity.start(getActivity(), (RelatedGroup) parent.getItemAtPosition(position));
    }
}
