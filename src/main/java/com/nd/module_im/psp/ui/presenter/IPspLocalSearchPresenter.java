/*
 * Searches followed accounts on the device in pages; append adds the results.
 */
package com.nd.module_im.psp.ui.presenter;

/**
 * 已关注公众号的本地搜索
 */
public interface IPspLocalSearchPresenter {
    void startSearch(String key, int offset, int size, boolean append);

    boolean isSearching();

    void release();
}
