package com.nd.module_im.psp.ui.presenterView;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

/**
 * 公众号信息页面接口
 */

public interface IPspInfoView {
	
	/**
	 * 完成当前activity
	 */
	public void finishActivity();
	
	/**
	 * 设置公众号信息
	 * @param pspInfo
	 */
	public void setPspInfoData(OfficialAccountDetail pspInfo);
	
	/**
	 * 设置关注状态
	 * @param isSubscribe
	 */
	public void setSubscribed(boolean isSubscribe);

	/**
	 * 关注公众号成功的回调。
	 * 
	 * 方法将在界面主线程中调用
	 */
	public void onSubscribe(OfficialAccountDetail pspInfo);
	
	/**
	 * 取消关注公众号的回调
	 * 
	 * 方法将在界面主线程中调用
	 */
	public void onUnSubscribe(OfficialAccountDetail pspInfo);

	/**
	 * 网络请求完成的回调
	 * 
	 * 方法将在界面主线程中调用
	 */
	public void onRequestComplete();
}
