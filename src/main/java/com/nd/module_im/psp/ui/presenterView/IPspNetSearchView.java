package com.nd.module_im.psp.ui.presenterView;

import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;

/**
 * 公众号搜索的View接口
 */

public interface IPspNetSearchView {

	/** 设置搜索结果 */
	void setSearchResult(String pKey, ResultGetPspInfoList list, final boolean append);

	/** 设置推荐公众号列表 */
	void setRecommendPspList(ResultGetRecommendPspList resultGetPspInfoList, final boolean append);

}
