/*
 * Discussion detail contract: the shared group-and-discussion operations plus a refresh, and a
 * view that can also show the member count.
 */
package com.nd.module_im.group.presenter;

/**
 * 讨论组详情
 */
public interface IDiscussionDetailPresenter extends IGroupDiscussionPresenterSuper {

    interface DiscussionDetailView extends SuperView {
        /**
         * @param count the number of members of the discussion
         */
        void setMemberCount(int count);
    }

    /**
     * Reads the discussion and shows it.
     */
    void fresh();
}
