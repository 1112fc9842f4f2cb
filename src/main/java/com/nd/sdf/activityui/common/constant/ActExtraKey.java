/*
 * Holds the string keys for extras passed between activity screens, and the request codes used
 * when a screen is started for a result.
 */
package com.nd.sdf.activityui.common.constant;

public class ActExtraKey {
	/**
	 * extra key: 申请信息提交方式
	 */
	public static final String ACT_APPLYFORM_FLAG_INT = "ACT_APPLYFORM_FLAG_INT";
	/**
	 * extra key: 活动申请状态
	 */
	public static final String ACT_APPLY_STATUS = "ACT_APPLY_STATUS";
	//活动创建人uid
	public static final String ACT_CREATE_UID = "ACT_CREATE_UID";

	public static final String ACT_IMAGEMODLE_OBJLIST = "ACT_IMAGEMODLE_OBJLIST";
	/**
	 * extra key: 活动地址
	 */
	public static final String ACTIVITY_ADDRESS = "ACTIVITY_ADDRESS";

	/*
	 * 纬度
	 */
	public static final String ACTIVITY_LAT = "ACTIVITY_LAT";

	/*
	 * 经度
	 */
	public static final String ACTIVITY_LNG = "ACTIVITY_LNG";

	public static final String ACTIVITY_DETAIL_COMMENT_NEED_REFRESH_FLAG = "ACTIVITY_DETAIL_COMMENT_NEED_REFRESH_FLAG";

	public static final String ACTIVITY_DETAIL_ALL_NEED_REFRESH_FLAG = "ACTIVITY_DETAIL_ALL_NEED_REFRESH_FLAG";

	/**
	 * 页面切换请求码
	 * 
	 * */
	public final static class RequestCode {
		/** 调用评论列表页 */
		public static final int REQ_CODE_CALL_COMMENT_LIST = 999;
		/** 调用申请信息填写页 */
		public static final int REQ_CODE_CALL_APPLY_FORM = 998;

	}
}
