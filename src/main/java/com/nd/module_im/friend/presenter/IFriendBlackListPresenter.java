/*
 * Contract for showing and editing the current user's blacklist. Reads and changes report back
 * through paired success and fail callbacks on View; init and release bracket the presenter's
 * listening to changes.
 */
package com.nd.module_im.friend.presenter;

import java.util.List;

/**
 * 黑名单管理
 */
public interface IFriendBlackListPresenter {

    public interface View {
        public void getBlackListSuccess(List<String> blackList);

        public void getBlackListFail(Throwable e);

        public void addToBlackListSuccess(List<String> blackList);

        public void addToBlackListFail(Throwable e);

        public void deleteFromBlackListSuccess(List<String> blackList);

        public void deleteFromBlackListFail(Throwable e);
    }

    /**
     * Starts listening to blacklist changes.
     */
    public void init();

    public void getBlackList();

    /**
     * Unlike the other calls, this one answers directly through its return value instead of
     * through View.
     */
    public boolean isBlackListUser(String uri);

    public void addToBlackList(String uri);

    public void deleteFromBlackList(String uri);

    public void release();
}
