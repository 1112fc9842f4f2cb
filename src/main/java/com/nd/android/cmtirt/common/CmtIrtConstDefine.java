/*
 * Shared string constants for building the comment service's REST URLs. They cover the
 * base-address placeholder, path segments, query parameter names, endpoint names and the client
 * type sent with new comments.
 */
package com.nd.android.cmtirt.common;

public class CmtIrtConstDefine {

    public static class UrlResourceConst {
        public static final String URL_RESOURCE_KEY = "CmtIrtUrl";
        /**
         * Expands to "${CmtIrtUrl}"; every DAO resource URI starts with it, and
         * CmtIrtConfigManager.setCmtIrtConfig binds the base URL under the same key via
         * ClientResource.bindGlobalArgument.
         */
        public static final String URL_RESOURCE_CONTENT = "${" + URL_RESOURCE_KEY + "}";
    }

    //平台客户端类型
    public static final String CMTIRT_CLIENT_TYPE = "Android";

    //路径的关键字定义
    public static class UrlKeyConst {
        /**
         * Path segments choosing which list is read: comments on an object, comments a user
         * received, or comments a user sent.
         */
        public static final String TOOBJ = "toobj";
        public static final String TOME = "tome";
        public static final String BYME = "byme";

        public static final String MAX_CMT_ID = "max_cmt_id";
        public static final String MAX_IRT_ID = "max_irt_id";
        public static final String MIN_SCORE = "min_score";

        /**
         * As CmtIrtCommentDao uses them, $limit carries the page size and $count the total-count
         * flag, while page and size page the quick-comment list.
         */
        public static final String $LIMIT = "$limit";
        public static final String $COUNT = "$count";
        public static final String PAGE = "page";
        public static final String SIZE = "size";
        public static final String $SELECT = "$select";
    }

    //评论相关的命名
    public static class CommentNameConst {
        public static final String COMMENT_QUICK = "quick_comment";
        public static final String COMMENT_LIST = "list";
    }

    //互动相关的命名
    public static class InterActionNameConst {
        public static final String INTERACTION_USER_IRT_LIST = "user_irt_list";
        public static final String INTERACTION_TO_USER_LIST = "to_user_list";
        public static final String INTERACTION_OBJECT_IRT_LIST = "object_irt_list";

    }
}
