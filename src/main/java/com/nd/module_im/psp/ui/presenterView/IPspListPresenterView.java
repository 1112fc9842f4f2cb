package com.nd.module_im.psp.ui.presenterView;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountGroup;

/**
 * 公众号列表对应View接口
 */

public interface IPspListPresenterView {

	/** 初始化未完成 */
	void onInitUnFinish();
	
	/**
	 * 显示公众号列表
	 * 
	 * @param list
	 * @param isNeedAddMore
	 */
	public void setPspListData(List<OfficialAccountGroup> list, boolean isNeedAddMore);
	
}
