/*
 * Group detail contract: the shared presenter plus group-only actions (join policy, dismiss,
 * avatar, introduction, member roles), and a view that also shows owner, role, notice,
 * introduction and join policy.
 */
package com.nd.module_im.group.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 群详情
 */
public interface IGroupDetailPresenter extends IGroupDiscussionPresenterSuper {

    interface GroupDetailView extends SuperView {
        void setAvatar();

        /**
         * The owner is given as a urn string.
         */
        void setOwner(String urn);

        void setRole(GroupMemberRole role);

        void setNotice(String pNotice);

        void setIntroduction(String pIntroduction);

        void setRequestJoinPolicy(String pRequestJoinPolicy);
    }

    /**
     * Reads the group and its details and shows them.
     */
    void fresh();

    void modifyJoinPolicy(GroupJoinRequestPolicy policy);

    void dismiss();

    void modifyAvatar(String filePath);

    void modifyIntroduction(String introduction);

    /**
     * uris are the members whose role changed, and role is the role they now have.
     */
    void onRoleChange(List<String> uris, GroupMemberRole role);
}
