/*
 * Loads a page of my official accounts of one type; append adds to the shown list.
 */
package com.nd.module_im.psp.ui.presenter;

import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;

/**
 * 我的公众号列表
 */
public interface IPspListPresenter {
    void initPspListData(OfficialAccountType type, int start, int size, boolean append);

    void release();
}
