/*
 * Measures and records how long operations take, gated by two static flags on MicroblogManager:
 * debug sends lines to Logcat under tag "sdk_time", and cacheLog appends them to a file through
 * LogUtils. Callers take a start value from getCurTime before an operation and pass it to log with
 * a ContextPoint label afterwards. When both flags are off, getCurTime returns 0 and log writes
 * nothing.
 */
package com.nd.android.homepage.utils.homepage;

import android.util.Log;

import com.nd.android.homepage.business.MicroblogManager;
import com.nd.smartcan.datalayer.manager.SdkManager;

import utils.LogUtils;

public class OptimizeUtil {
	
	/**
	 * Readable operation labels passed as the point argument of log, so each timing line names the
	 * operation measured.
	 */
	public class ContextPoint{
		public static final String WB_POST_MICRO_BLOG = "发布微博";
		
		public static final String WB_FOLLOW_USER_LIST = "关注列表";
		public static final String WB_USER_MICRO_BLOG_LIST = "个人微博列表";
		public static final String WB_FORWARD_MICRO_BLOG_LIST = "转发微博列表";
		public static final String WB_PRAISE_MICRO_BLOG = "赞微博";
		public static final String WB_UN_PRAISE_MICRO_BLOG = "取消赞微博";
		public static final String WB_FORWARD_MICRO_BLOG = "转发微博";
		public static final String WB_COMMENT_MICRO_BLOG = "评论微博";
		public static final String WB_GET_MICRO_BLOG_DETAIL = "获取微博详情";
		public static final String WB_DELETE_COMMENT = "删除评论";
		
		public static final String WB_FORWARD_COMMENT_MICRO_BLOG = "转发并评论微博";
		public static final String WB_COMMENT_FORWARD_MICRO_BLOG = "评论并转发微博";
		public static final String WB_DELETE_MICRO_BLOG = "删除微博";
		public static final String WB_REPORT_MICRO_BLOG = "举报微博";
		public static final String WB_COMMENT_LIST = "指定微博的评论列表";
		
		public static final String WB_COMMENT_ME_LIST = "我的微博的评论列表";
		public static final String WB_PRISE_USER_LIST = "指定微博的赞用户列表";
		public static final String WB_PRAISE_ME_USER_LIST = "赞我的微博的用户列表";
		public static final String WB_AT_ME_COMMENT_LIST = "@我的评论列表";
		public static final String WB_AT_ME_MICRO_BLOG_LIST = "@我的微博列表";
		
		public static final String WB_GET_USER_PAGE_INFO = "个人主页信息";
		public static final String WB_GET_UNREAD_INFO = "未读计数信息";
		public static final String WB_TOPIC_MICRO_BLOG_LIST = "话题微博列表";
		public static final String WB_SQUARE_MICRO_BLOG_LIST = "广场微博列表";
		public static final String WB_FAVOR_MICRO_BLOG_LIST = "收藏的微博列表";
		
		public static final String WB_FAVOR_MICRO_BLOG = "收藏微博";
		public static final String WB_UN_FAVOR_MICRO_BLOG = "取消收藏微博";
		public static final String WB_FANS_USER_LIST = "粉丝列表";
		public static final String WB_FOLLOW_MICRO_BLOG_LIST = "关注人的微博列表";
		public static final String WB_ACTION_FOLLOW = "关注";
		public static final String WB_ACTION_UN_FOLLOW = "取消关注";
	
	}
	
	/**
	 * 调试或缓存日志时取得当前时间，否则返回0
	 */
	public static long getCurTime() {
		// Skips reading the clock when nothing would be written; with both flags off the returned
		// 0 is never used by log.
		if(MicroblogManager.debug || MicroblogManager.cacheLog)
			return System.currentTimeMillis();

		return 0;
	}
	
	public static void log(String point, long startTime){
		// Elapsed time is now minus the value from getCurTime; the trailing line breaks space
		// entries apart in the log file.
		String msg = point + ",耗时：" + (System.currentTimeMillis() - startTime) + "\r\n\r\n\r\n\r\n";
		if(MicroblogManager.debug)
			Log.e("sdk_time", msg);
		
		if(MicroblogManager.cacheLog)
			LogUtils.writeLogToFile(SdkManager.sharedManager().getApp(), msg);
	}
	
	public static void log(String level, String key, String message){
		// Builds the same two-sink message as the timing overload, but from a level and text
		// instead of an elapsed time.
		String msg = "LEVEL:" + level + " Message: " + message + "\r\n";
		if(MicroblogManager.debug)
			Log.e("sdk_time", msg);
		
		if(MicroblogManager.cacheLog)
			LogUtils.writeLogToFile(SdkManager.sharedManager().getApp(), msg);
	}
}
