/*
 * Keys for extras passed between homepage screens in intents and bundles. A value stored under one
 * of these keys is found only when the reader uses the same string, since lookups compare keys
 * exactly and case-sensitively.
 */
package com.nd.android.homepage.constant;

public class IntentExtraKeyConst {

	public static final String WEIBO_ACTION_TYPE = "weiboActionType";
	public static final String TWEET_ID = "tweet_id";
	public static final String POSITION = "position";

	public static final String OWNERID = "ownerid";
	public static final String TOPIC_INFO = "topicinfo";

	public static final String RID = "rid";
	public static final String UNREAD = "unread";
	public static final String CATEGORY = "category";
	public static final String LIKE_STATE = "is_like";
	// 微博的图片 URL
	public static final String URLS = "urls";
	/** 点赞数量 */
	public static final String LIKE_NUM = "like_num";
	public static final String COMMENT = "comment";
	public static final String COMMENT_NUM = "comment_num";
	public static final String FORWARD_NUM = "forward_num";
	public static final String COMPOSE_MORE = "compose_more";
	// 微博内容
	public static final String CONTENT = "content";
	/** 原微博内容 */
	public static final String REPOST_CONTENT = "respost_content";
	// 图片大小比列
	public static final String SCALES = "scales";
	public static final String BROADCAST_ACTION_TYPE = "broadcast_action_type";
	public static final String LOCAL_CREATE_AT = "localCreateAt";
	public static final String CREATE_AT = "createAt";
	public static final String RETWEET = "retweet";
	public static final String OWNER = "owner";
	public static final String TAGS_NAME = "tags_name";
	public static final String RELAY = "relay";

    public static final String REFLAG = "reflag";

	/**
	 * Unlike most keys here, this value is upper-case, and keys are case-sensitive.
	 */
	public static final String SELECTED_IMG = "SELECTED_IMG";

	/** 是否来自详情 */
	public static final String  IS_FROM_DETAIL= "isFromOutside";
	
	/**
	 * The key string differs from the constant's name, so code that reads it should use this
	 * constant rather than a literal built from the name.
	 */
	public static final String  IS_NEED_LOCAL_FORWARD_BROADCAST= "isNeedForwardBroadcast";
	

	/** 是否自动滚到评论列表位置*/
	public static final String  IS_AUTO_SCROLL_TO_COMMENT= "isAutoScrollToComment";

	/**
	 * Kept separate from TWEET_ID, so a screen can receive both the post's id and the reposted
	 * post's id in one intent.
	 */
	public static final String RETWEET_ID = "retweet_id";
	public static final String IMG_PATHS = "img_paths";

	public static final String CAN_SEND = "can_send";
	
	/**标识给他人微博点赞 有提醒调转界面*/
	public static final String IS_FROM_MSG_PRAISE_LIST = "from_msg_praise_list";
	
}
