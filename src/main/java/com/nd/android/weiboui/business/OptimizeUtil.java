/*
 * Timing helper that warns in the log when a business call took longer than two seconds. A caller
 * saves getCurTime before the call and passes it with a method label, for example a ContextPoint
 * constant, to log afterwards. log then measures the elapsed time against the same wall clock.
 * Calls within the limit write nothing.
 */
package com.nd.android.weiboui.business;

import com.nd.smartcan.commons.util.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OptimizeUtil {
	// 业务方法前后时间差，用于主业务流程耗时的统计
	private static final long 	WELL_HANDLE_TIME		= 2000;
	// 组件版本号用于说明那个地方出现问题，便于问题的回归统计
	private static final String COMPONENT_VERSION 		= "--1.1";
	
	/**
	 * 打印对应业务方法所使用的时间
	 * 
	 * @param method
	 * @param preTime
	 *            前一次的时间，传递本地变量
	 */
	public static void log(String method, long preTime) {
		// Elapsed time in milliseconds on the wall clock; it can be negative if the clock moved
		// back, and then nothing is logged.
		long value = System.currentTimeMillis() - preTime;
		// Strictly greater: 2000 ms elapsed is not logged, while 2500 ms is.
		if (value > WELL_HANDLE_TIME) {
			Calendar cal = Calendar.getInstance();
			StringBuilder sb = new StringBuilder();
			// Builds one line as [yyyy-MM-dd HH:mm:ss]:method--1.1:耗时:2500ms for a 2500 ms call,
			// tagged sdk_time at warning level.
			sb.append("[").append(getCurRealTimeStr(cal)).append("]");
			sb.append(":").append(method).append(COMPONENT_VERSION)
					.append(":耗时:");
			sb.append(value).append("ms\r\n");
			Logger.w("sdk_time", sb.toString());
		}
	}

	/**
	 * 从系统实时钟读取时间，用于优化时间的统计
	 * 
	 * @return
	 */
	public static long getCurTime() {
		// Uses the same clock as log, so the two values subtract correctly.
		return System.currentTimeMillis();
	}

	/**
	 * 把时间格式化为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param cal
	 * @return
	 */
	private static String getCurRealTimeStr(Calendar cal) {
		// A fresh formatter is made on each call because SimpleDateFormat is not thread-safe and
		// log may run on several threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(cal.getTime());
	}
	
	/**
	 * 业务方法名称，用于耗时日志
	 */
	public class ContextPoint{
		// 获取微博详情
		public static final String WB_GET_MICRO_BLOG_DETAIL = "获取微博详情";
		// 获取个人主页信息
		public static final String WB_GET_USER_PAGE_INFO = "个人主页信息";
		// 发布微博
		public static final String WB_POST_MICRO_BLOG = "发布微博";
		// 转发微博
		public static final String WB_FORWARD_MICRO_BLOG = "转发微博";
		// 评论微博
		public static final String WB_COMMENT_MICRO_BLOG = "评论微博";
		// 转发并评论微博
		public static final String WB_FORWARD_COMMENT_MICRO_BLOG = "转发并评论微博";
		// 评论并转发微博
		public static final String WB_COMMENT_FORWARD_MICRO_BLOG = "评论并转发微博";
		// 删除微博
		public static final String WB_DELETE_MICRO_BLOG = "删除微博";
		// 广场微博列表
		public static final String WB_SQUARE_MICRO_BLOG_LIST = "广场微博列表";
		// 关注人的微博列表
		public static final String WB_FOLLOW_MICRO_BLOG_LIST = "关注人的微博列表";
		// 指定用户的微博列表
		public static final String WB_USER_MICRO_BLOG_LIST = "个人微博列表";
		// 指定话题的微博列表
		public static final String WB_TOPIC_MICRO_BLOG_LIST = "话题微博列表";
		// 指定微博的转发列表
		public static final String WB_FORWARD_MICRO_BLOG_LIST = "转发微博列表";
		// 指定微博的评论列表
		public static final String WB_COMMENT_LIST = "指定微博的评论列表";
		// 获取未读计数信息
		public static final String WB_GET_UNREAD_INFO = "未读计数信息";
		// 收藏微博
		public static final String WB_FAVOR_MICRO_BLOG = "收藏微博";
		// 取消收藏微博
		public static final String WB_UN_FAVOR_MICRO_BLOG = "取消收藏微博";
		// 收藏的微博列表
		public static final String WB_FAVOR_MICRO_BLOG_LIST = "收藏的微博列表";
		// 赞微博
		public static final String WB_PRAISE_MICRO_BLOG = "赞微博";
		// 删除评论
		public static final String WB_DELETE_COMMENT = "删除评论";
		// 取消赞微博
		public static final String WB_UN_PRAISE_MICRO_BLOG = "取消赞微博";
		// 赞我的微博的用户列表
		public static final String WB_PRAISE_ME_USER_LIST = "赞我的微博的用户列表";
		// 举报微博
		public static final String WB_REPORT_MICRO_BLOG = "举报微博";
		// 评论我的微博列表
		public static final String WB_COMMENT_ME_LIST = "我的微博的评论列表";
		// @我的微博列表
		public static final String WB_AT_ME_MICRO_BLOG_LIST = "@我的微博列表";
		// @我的评论列表
		public static final String WB_AT_ME_COMMENT_LIST = "@我的评论列表";
		// 指定用户的关注列表
		public static final String WB_FOLLOW_USER_LIST = "关注列表";
		// 关注用户
		public static final String WB_ACTION_FOLLOW = "关注";
		// 取消关注用户
		public static final String WB_ACTION_UN_FOLLOW = "取消关注";
		// 指定用户的粉丝列表
		public static final String WB_FANS_USER_LIST = "粉丝列表";
	    // 指定微博的赞用户列表
		public static final String WB_PRISE_USER_LIST = "指定微博的赞用户列表";
	}
	
}
