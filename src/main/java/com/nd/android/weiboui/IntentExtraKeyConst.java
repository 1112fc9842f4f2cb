/*
 * Names the string keys used to pass values through Intent extras and Bundles between screens, the
 * post service and local broadcasts. Sender and receiver must use the same constant, because
 * several string values differ from their constant names, such as IS_FROM_DETAIL mapping to
 * isFromOutside.
 */
package com.nd.android.weiboui;

/**
 * Holds only constants. The comment screen reads COMMENT, IS_FROM_DETAIL, TWEET_ID and OWNERID
 * from its starting Intent, and writes CONTENT, CAN_SEND and COMPOSE_MORE into its result.
 */
public class IntentExtraKeyConst {
    /**
     * The comment screen puts the int 2 under this key when it starts PostTweetService.
     */
    public static final String WEIBO_ACTION_TYPE = "weiboActionType";
    /**
     * Key for the action type of broadcasts, kept separate from the LOCAL_BROADCAST_ACTION key
     * below.
     */
    public static final String BROADCAST_ACTION_TYPE = "broadcast_action_type";
    
 // 微博的id
    public static final String TWEET_ID = "tweet_id";
    // 微博类型的key
    public static final String WEIBO_TYPE = "weibo_type";
    // 微博正文内容
    public static final String CONTENT = "content";
    // 微博创建时间
    public static final String CREATE_AT = "createAt";
    //本地创建微博时间
    public static final String LOCAL_CREATE_AT = "localCreateAt";
    // 本地广播的intent中的key：表示本地广播的action类型
    public static final String LOCAL_BROADCAST_ACTION = "localBroadcastAction";
    // 微博详情页的原转发微博Id
    public static final String RETWEET_ID = "retweet_id";
    // 微博详情页的原转发微博的发布者Id
    public static final String OWNERID = "ownerid";
    // 微博详情页的微博是否为转发
    public static final String REFLAG = "reflag";
    // Urls
    public static final String URLS = "urls";
    // (图片的)大小
    public static final String SCALES = "scales";
    // 该条微博是否需要本地广播通知其它Activity更新微博相关项的显示(评论数、转发数等)
    public static final String IS_NEED_LOCAL_FORWARD_BROADCAST = "isNeedForwardBroadcast";
    // 作为删除按钮显示条件的微博发布者的Id
    public static final String OWNER = "owner";
    // 是否是从微博的Detail页面进入的微博发表页面
    public static final String IS_FROM_DETAIL = "isFromOutside";
    // 是否是自动滚到微博Detail页面的评论列表的最顶部
    public static final String IS_AUTO_SCROLL_TO_COMMENT = "isAutoScrollToComment";
    // 微博点击的item位置key
    public static final String POSITION = "position";
    //是否允许提交微博.
    public static final String CAN_SEND = "can_send";
    // 选中图片key
    public static final String SELECTED_IMG = "SELECTED_IMG";
    // 转发状态key
    public static final String RELAY = "relay";
    // 转发原文key
    public static final String RETWEET = "retweet";
    // 评论初始内容key
    public static final String COMMENT = "comment";
    public static final String CATEGORY = "category";
    public static final String TAGS_NAME = "tags_name";
    // 未读微薄key
    public static final String UNREAD = "unread";
    // 当前喜欢/不喜欢的状态
    public static final String LIKE_STATE = "is_like";
    /**
     * LIKE_NUM and COMMENT_NUM travel next to the like state key above; the comment screen reads
     * none of these three.
     */
    public static final String LIKE_NUM = "like_num";
    public static final String COMMENT_NUM = "comment_num";
    
    // 从消息跳转过来的微博详情页，需要进行特殊处理
    public static final String IS_FROM_MSG_PRAISE_LIST = "from_msg_praise_list";
    
    /**
     * 在某些页面返回到详情页面时，转发数会中途改变。
     * 此字段用于建立详情页面和被传进详情页面的子页面的联系，当子页面在Bundle中传递回此字段时，详情页面的转发数相应改变。
     */
    public static final String FORWARD_NUM = "forward_num";
    
    /**
     * 写一条有内容的微博后，要显示在detail页面上，所以要把微博内容传回detail页面
     */
    public static final String REPOST_CONTENT = "respost_content";
    
    public static final String POST_PARAM = "postParam";
    
    /** {@link com.nd.android.weiboui.business.PostTweetService 的use case}**/
    public static final String COMPOSE_MORE = "compose_more";
    // 图片文件路径字符串数组的key
    public static final String IMG_PATHS = "img_paths";
    // 话题内容key
    public static final String TOPIC_INFO = "topicinfo";
}
