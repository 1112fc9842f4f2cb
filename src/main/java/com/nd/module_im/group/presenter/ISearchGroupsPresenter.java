/*
 * Keyword search contract: search reports progress, a first page of groups or an error through the
 * view, and onDestroy is called when the screen is destroyed.
 */
package com.nd.module_im.group.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 按关键字搜索群
 */
public interface ISearchGroupsPresenter {

    interface ISearchGroupsView {
        void showProgress();

        void hideProgress();

        /**
         * @param pGroups the first page of groups found, never empty
         */
        void showResult(String pKeyWord, List<Group> pGroups);

        void showError(Throwable pThrowable);
    }

    void search(String pKeyWord);

    void onDestroy();
}
