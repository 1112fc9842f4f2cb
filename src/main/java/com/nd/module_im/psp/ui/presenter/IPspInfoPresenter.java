/*
 * Contract for the presenter behind one official account's detail screen: setup from a Bundle,
 * detail loading, subscribing, unsubscribing, the receive-message flag and release.
 */
package com.nd.module_im.psp.ui.presenter;

import android.os.Bundle;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

public interface IPspInfoPresenter
{
	void init(Bundle pBundle);

	void subscribePsp(long pspId);

	void unSubscribePsp(long pspId, String conversationId);

	void getPspInfoBean(String pspUri);

    void getPspInfoBean(String pspUri, boolean updateFromNet);
    
    void setAllowRecvMsgFlag(OfficialAccountDetail bean, int flag);
    
    void release();
}
