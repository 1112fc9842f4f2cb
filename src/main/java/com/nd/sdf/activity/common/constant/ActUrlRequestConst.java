/*
 * Holds the string and int constants used to build activity service requests: path segments, URL
 * punctuation, format templates, parameter keys, and nested groups for applications, sign-ins,
 * sessions, file transfer and activity-list queries. Callers join path segments with URL_SEPERATOR
 * and append query pairs with URL_QUESTION_MARK, URL_AND and URL_EQUAL_SIGN. For example, with
 * "activity", "1" and "limit", "10" the result is "activities/1?limit=10". The class holds only
 * static final fields, so its values are compile-time constants and nothing is created at run
 * time.
 */
package com.nd.sdf.activity.common.constant;

public class ActUrlRequestConst {

    /**
     * Path segments carry no leading or trailing slash, so a caller adds URL_SEPERATOR between
     * them.
     */
    public static final String UrlSigns = "signs";
    public static final String UrlActivity = "activity";
    public static final String UrlGetActList = "activities";
    public static final String UrlAreas= "areas";
    public static final String UrlPreInteractions= "interactions";
    public static final String UrlPreComment = "comments";
    public static final String UrlImages = "images";
    public static final String UrlUser = "user";
    public static final String UrlUsers = "users";
    public static final String UrlUpload = "upload";
    public static final String Url_DOWNLOAD = "download";

    public static final String URL_QUESTION_MARK = "?";
    public static final String URL_AND = "&";
    public static final String URL_EQUAL_SIGN = "=";
    public static final String URL_SEPERATOR = "/";
    /**
     * Format template with one %s for the activity id: String.format with "42" gives
     * "activities/42/users".
     */
    public static final String URL_ACTIVITY_PARTAKE_USER = "activities/%s/users";
    /**
     * Unlike the segments above, this path has a slash at both ends, so joining it with
     * URL_SEPERATOR would double a slash.
     */
    public static final String URL_AVATAR_PATH = "/cscommon/avatar/";

    /**
     * Parameter keys are written exactly as they appear on the wire. Several names share one value
     * ("id" for ACT_INVITE_ID and ID, "uid", "status"), so the choice of name does not change the
     * request.
     */
    public static final String MODEL_ID = "model_id";
    public static final String MODEL_FIELDS = "model_fields";
    public static final String SELECT = "select";
    public static final String ORDER_BY = "orderby";
    public static final String PAGE = "page";
    public static final String COUNT = "count";
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String FILTER = "filter";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String APPROVE = "approve";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String COMMENT_PARAM_CONTENT = "content";
    public static final String COMMENT_PARAM_OBJECT = "object";
    public static final String COMMENT_PARAM_OBJECT_ID = "object_id";
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";
    public static final String REQUIRE_APPROVE = "require_approve";
    public static final String APPLY_ID = "apply_id";
    public static final String EXPIRED_AT = "expired_at";
    public static final String ACT_INVITE_ID = "id";
    public static final String ID = "id";
    /**
     * PAGE_SIZE sends the key "size", not "page_size", and has the same value as FILES.SIZE.
     */
    public static final String PAGE_SIZE = "size";
    public static final String SENDER = "sender";
    public static final String RECEIVER = "receiver";
    public static final String STATUS = "status";
    public static final String UID = "uid";
    public static final String ACTIVITY_INVITATIONS = "activityInvitations";
    public static final String APPLIES = "applies";

    public static final class Apply {
        public static final String URL_PRE = "applications";
        public static final String URL_QUIT = "quit";
        /**
         * Template whose %s takes the application id, for example "applications/7/approve".
         */
        public static final String URL_APPROVE_APPLY = "applications/%s/approve";

        //审批申请参数请求
        public static final class PARAM_APPROVE_APPLY{
            public static final String STATUS = "status";
        }
    }

    /**
     * Keys for a sign-in request, including the coordinates lat and lng. UID and ACTIVITY_ID
     * repeat the top-level values.
     */
    public static final class PARAM_SINGS {
        public static final String UID = "uid";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String WARNING_IGNORE = "warning_ignore";
        public static final String SIGN_TYPE = "sign_type";
        public static final String ACTIVITY_ID = "activity_id";
    }


    /**
     * ACT_SESSION_* values are upper-case key names, while SESSION, CSESSION and SESSIONS are
     * lower-case words.
     */
    public static final class SESSION {
        public static final String SESSION = "session";
        public static final String CSESSION = "csession";
        public static final String ACT_SESSION = "ACT_SESSION";
        public static final String ACT_SESSION_ID = "ACT_SESSION_ID";
        public static final String ACT_SESSION_UID = "ACT_SESSION_UID";
        public static final String ACT_SESSION_PATH = "ACT_SESSION_PATH";
        public static final String SESSIONS = "sessions";
    }

    /**
     * 文件上传下载
     */
    public static final class FILES {
        /**
         * The four int codes are distinct consecutive values, 0x0101 to 0x0104. A new code added
         * here must not reuse any of them.
         */
        public static final int UPLOAD_PROGRESS = 0x0101;
        public static final int UPLOAD_SUCCESS = 0x0102;
        public static final int UPLOAD_FAILED = 0x0103;
        public static final int REFRESH = 0x0104;
        //上传文件
        public static final String DENTRYID = "dentryId";
        public static final String PATH = "path";
        public static final String SIZE = "size";
        //附件
        public static final String ATTACHMENT = "attachment";
        //图片ID
        public static final String IMAGE_ID = "image_id";
        //创建时间
        public static final String CREATED_AT = "created_at";
        //下载文件
        public static final String RANGE = "RANGE";
        //上传、下载进度共享
        public static final String PROGRESS = "PROGRESS";
        //总量共享
        public static final String TOTAL = "TOTAL";
        //失败信息
        public static final String FAILED_MSG = "FAILED_MSG";
    }

    /**
     * 请求活动列表时的参数
     */
    public static final class PARAM_GETACTS {
        /**
         * List-query keys: some repeat top-level values (limit, offset, count, uid, name, status),
         * while the date and approval keys differ.
         */
        public static final String LIMIT = "limit";
        public static final String OFFSET = "offset";
        public static final String COUNT = "count";
        public static final String UID = "uid";
        public static final String ROLE = "role";
        //活动名称
        public static final String NAME = "name";
        //开始时间
        public static final String BEGINDATE = "beginDate";
        //结束时间
        public static final String ENDDATE = "endDate";

        public static final String AREA1_ID = "area1_id";
        public static final String AREA2_ID = "area2_id";
        public static final String AREA3_ID = "area3_id";
        //状态
        public static final String STATUS = "status";
        //是否需要审批
        public static final String REQUIREAPPROVE = "requireApprove";

        public static final String CREATOR = "creator";
        public static final String LASTUPDATER = "lastUpdater";
    }
}
