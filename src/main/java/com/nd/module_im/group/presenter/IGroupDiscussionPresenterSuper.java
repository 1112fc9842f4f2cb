/*
 * Operations and view calls common to the group and discussion detail screens. A presenter shows
 * progress with pending, ends it with clearPending, reports with toast, and can close the view or
 * disable its clicks.
 */
package com.nd.module_im.group.presenter;

import java.util.Map;

/**
 * 群和讨论组详情共用的操作
 */
public interface IGroupDiscussionPresenterSuper {

    /**
     * 群和讨论组详情共用的视图
     */
    interface SuperView {
        void setName(String name);

        void setNumber(String number);

        /**
         * The view supplies the id the presenter works on.
         */
        long getGroupId();

        /**
         * Shows a loading hint until clearPending.
         */
        void pending(String hint);

        void clearPending();

        void toast(String message);

        void closeView();

        void disableAllClick();
    }

    void modifyName(String name);

    void deleteAllMessage();

    void quit();

    void onRemoveGroup();

    /**
     * data holds changed fields keyed by name; DiscussionDetailPresenter, for example, reads
     * "gname" for the new name.
     */
    void onGroupInfoChange(Map<String, Object> data);

    /**
     * Stops every running request.
     */
    void cancelAll();
}
