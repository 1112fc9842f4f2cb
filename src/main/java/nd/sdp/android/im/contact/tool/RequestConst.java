/*
 * Holds the relative REST paths for friends, the blacklist, groups, group members, notices, entity
 * and group configuration, related groups, content sessions and sync, plus the parameter names in
 * Param. The paths carry placeholders that must be replaced with real values before a request.
 * Most use underscore-wrapped names such as _gid_, _uri_, _uid_, _nid_, _convid_, _groupNumber_,
 * _offset_ and _limit_, while the related-groups pair uses ${name}, so a substitution written for
 * one style leaves the other untouched. Several constants hold the same string; GET_FRIENDS,
 * DELETE_FRIEND and PATCH_FRIEND are all "/friends", so only the HTTP method used with them tells
 * the operations apart. Some paths, such as GET_ENTITY_GROUPS, already contain a "?" query, so
 * further parameters need "&".
 */
package nd.sdp.android.im.contact.tool;

/**
 * 网络请求URL常量池
 */
final public class RequestConst {

    /**
     * Private constructor, so the class cannot be instantiated from outside, and being final it
     * cannot be subclassed either; every member is reached statically.
     */
    private RequestConst() {

    }

    // 分隔符
    public static final String SLASH = "/";

    /*********************************************** 好友接口 **********************************************/

    /**
     * 获取好友列表
     * 
     * @see RequestConst.Param
     */
    public static final String GET_FRIENDS = "/friends";

    /**
     * 获取单个标签下的好友
     */
    public static final String URL_FRIEND_TAG = "/tags";

    /**
     * 删除好友接口
     */
    public static final String DELETE_FRIEND = "/friends";

    /**
     * 添加好友接口
     */
    public static final String URL_REQUEST_FRIEND = "/api/requests";

    /**
     * 向好友发送申请
     */
    public static final String POST_FRIEND_REQUEST = "/requests";

    /**
     * 删除好友请求
     */
    public static final String DELETE_FRIEND_REQUEST = "/requests/";

    /**
     * 修改好友请求
     */
    public static final String PATCH_FRIEND_REQUEST = "/requests/";

    /**
     * 修改好友信息
     */
    public static final String PATCH_FRIEND = "/friends";

    /*********************************************** 黑名单接口 **********************************************/
    /**
     * 获取黑名单
     */
    public static final String GET_BLACKLIST = "/blacklist";

    /**
     * 添加黑名单
     */
    public static final String POST_BLACKLIST = "/blacklist";

    /**
     * 删除黑名单
     */
    public static final String DELETE_BLACKLIST = "/blacklist";

    /*********************************************** 群组基本信息接口 **********************************************/

    /**
     * 创建讨论组
     */
    public static final String CREATE_GROUP = "/groups";

    /**
     * 获取群组详情
     */
    public static final String GET_GROUP_DETAIL = "/groups/_gid_";

    /**
     * 修改群组详情
     */
    public static final String PATCH_GROUP_DETAIL = "/groups/_gid_";

    /**
     * 解散群组
     */
    public static final String DELETE_GROUP = "/groups/_gid_";

    /**
     * 获取gid 通过convid
     */
    public static final String URL_GET_GROUP_DETAIL_BY_CONVID = "/groups?convid=_convid_";
    
    /**
     * 通过群号查gid
     */
    public static final String GET_GROUP_BY_GROUP_NUMBER = "/groups?gno=_groupNumber_";

    /*********************************************** 群组设置接口 **********************************************/

    /**
     * 添加群管理员
     */
    public static final String POST_GROUP_ADMIN = "/groups/_gid_/admins";

    /**
     * 删除群管理员
     */
    public static final String DELETE_GROUP_ADMIN = "/groups/_gid_/admins/_uid_";

    /**
     * 群转让
     */
    public static final String PATCH_GROUP_OWNER = "/groups/_gid_/owner";

    /********************************************** 群组相关实体管理接口 ************************************************/

    /**
     * 添加群成员（邀请）
     */
    public static final String POST_GROUP_INVITE = "/groups/_gid_/invitees";

    /**
     * 确认加入（同意邀请）
     */
    public static final String PATCH_GROUP_INVITE = "/groups/_gid_/invitees";

    /**
     * 申请加入（模式:1）
     */
    public static final String POST_GROUP_REQUEST = "/groups/_gid_/requests";

    /**
     * 审批申请（模式:1）
     */
    public static final String PATCH_GROUP_REQUEST = "/groups/_gid_/requests/_uri_";

    /**
     * 退出讨论组
     */
    public static final String DELETE_GROUP_MEMBER = "/groups/_gid_/members/_uri_";

    /**
     * 获取群成员列表
     */
    public static final String GET_GROUP_MEMBER_LIST = "/groups/_gid_/members";

    /**
     * 修改讨论组成员群名片等信息：
     */
    public static final String PUT_GROUP_MEMBER_INFO = "/groups/_gid_/members/_uid_";
    
    /**
     * 查询成员信息：项目：群名片等信息
     */
    public static final String GET_GROUP_MEMBER_INFO = "/groups/_gid_/members/_uri_";

    /*********************************************** 群组公告接口 **********************************************/

    /**
     * 创建群公告
     */
    public static final String POST_GROUP_NOTICES = "/groups/_gid_/notices";

    /**
     * 获取群公告信息
     */
    public static final String GET_GROUP_NOTICES = "/groups/_gid_/notices";

    /**
     * 修改群公告
     */
    public static final String MODIFY_GROUP_NOTICES = "/groups/_gid_/notices/_nid_";

    /*********************************************** 实体配置接口 **********************************************/

    /**
     * 获取实体配置
     */
    public static final String GET_ENTITY_CONFIG = "/entities/_uri_/configs";

    /**
     * 修改实体配置
     */
    public static final String PATCH_ENTITY_CONFIG = "/entities/_uri_/configs";

    /*********************************************** 群组配置接口 **********************************************/

    /**
     * 获取群配置
     */
    public static final String GET_ENTITY_GROUP = "/entities/_uri_/groups/_gid_";

    /**
     * 修改群配置
     */
    public static final String PATCH_ENTITY_GROUP_CONFIG = "/entities/_uri_/groups/_gid_";

    /**
     * 删除群配置
     */
    public static final String DELETE_ENTITY_GROUP = "/entities/_uri_/groups/_gid_";

    /** 关联群新接口 **/
    public static final String GET_ENTITY_RELATED_GROUPS = "/entities/${uri}/related_groups?$offset=${offset}&$limit=${limit}";
    /**
     * The related-groups pair uses ${name} placeholders instead of _name_. Replacing ${uri},
     * ${offset} and ${limit} in the line above with u1, 0 and 20 gives
     * "/entities/u1/related_groups?$offset=0&$limit=20". The "$" in front of offset and limit sits
     * outside the braces, so it stays as part of the query key. This delete path with ${uri}=u1
     * and ${gid}=g9 becomes "/entities/u1/related_groups/g9".
     */
    public static final String DELETE_ENTITY_RELATED_GROUP = "/entities/${uri}/related_groups/${gid}";

    /*********************************************** 实体所有的群相关接口 **********************************************/
    /**
     * 获取实体所有的群
     */
    public static final String GET_ENTITY_GROUPS = "/entities/_uri_/groups?$offset=_offset_&$limit=_limit_";

    /**
     * 获取群邀请人
     */
    public static final String GET_ENTITY_GROUP_INVITEES = "/entities/_uri_/invitees";

    /*********************************************** 好友添加请求接口 **********************************************/
    /**
     * 好友好友添加请求列表
     */
    public static final String GET_FRIEND_REQUESTS = "/requests";

    /*********************************************** 群内容会话接口 **********************************************/
    /*
     * 创建群内容会话
     */
    public static final String POST_GROUP_CONTENT_SESSION = "/groups/_gid_/content/session";

    /*
     * 创建群头像的上传会话
     */
    public static final String POST_GROUP_AVATAR_SESSION = "/groups/_gid_/avatar/session";

    /*********************************************** 群列表 **********************************************/
    /**
     * 用于群搜索使用
     */
    public static final String URL_USER_SEARCH_GROUP = "/api/groups";

    /*********************************************** 数据同步参数 **********************************************/
    /**
     * 数据同步列表
     */
    public static final String GET_SYNC = "/sync";

    /**
     * 用户信息变更时间戳同步接口
     */
    public static final String SYNC_TIME_ENTITIES = "/entities/";


    /********************************************* 参数  **********************************************/

    public static class Param {
        // 偏移量
        public static final String OFFSET = "offset";

        // 数量限制
        public static final String LIMIT = "limit";

        /**
         * Param values are bare words: URI is "uri", the same word that the paths above wrap as
         * _uri_ or ${uri}. A caller building a placeholder from it must therefore add the wrapping
         * itself.
         */
        public static final String URI = "uri";

        /**
         * GID is "gid", matching _gid_ and ${gid}. Like OFFSET and LIMIT it has no leading "$",
         * while GET_ENTITY_GROUPS and GET_ENTITY_RELATED_GROUPS write their query keys as $offset
         * and $limit.
         */
        public static final String GID = "gid";
    }
}
