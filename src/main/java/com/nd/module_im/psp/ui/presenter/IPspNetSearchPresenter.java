/*
 * Searches accounts online and loads recommended ones, both in pages that may be appended.
 */
package com.nd.module_im.psp.ui.presenter;

/**
 * 公众号网络搜索和推荐
 */
public interface IPspNetSearchPresenter {
    void startSearch(String key, int offset, int size, boolean append);

    void getRecommendPspList(int offset, int size, boolean append);

    boolean isSearching();

    void release();
}
