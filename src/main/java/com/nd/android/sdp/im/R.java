package com.nd.android.sdp.im;

public final class R {
    public static final class string {
        public static final int app_name = 2131558800;
        public static final int contentservicesdk_app_name = 2131559681;
        public static final int CS_CHECK_DENTRY_NAME_FAILED = 2131558400;
        public static final int CS_CHUNK_NOT_FOUND = 2131558401;
        public static final int CS_CREATE_DENTRY_FAILED = 2131558402;
        public static final int CS_CREATE_SERVICE_FAILED = 2131558403;
        public static final int CS_DELETE_DENTRY_FAILED = 2131558404;
        public static final int CS_DELETE_SERVICE_FAILED = 2131558405;
        public static final int CS_DENTRY_CANNOT_BE_DELETED = 2131558406;
        public static final int CS_DENTRY_EXIST_SAME_NAME = 2131558407;
        public static final int CS_DENTRY_EXPIRED = 2131558408;
        public static final int CS_DENTRY_NOT_ALLOWED_MOVE = 2131558409;
        public static final int CS_DENTRY_NOT_BE_DELETED = 2131558410;
        public static final int CS_DENTRY_NOT_FOUND = 2131558411;
        public static final int CS_DENTRY_NOT_NEED_MOVE = 2131558412;
        public static final int CS_DENTRY_NOT_SHARE = 2131558413;
        public static final int CS_DENTRY_TYPE_NOT_CORRECT = 2131558414;
        public static final int CS_DOMAIN_FORBIDDEN = 2131558415;
        public static final int CS_DOWNLOAD_DENTRY_IS_PACKING = 2131558416;
        public static final int CS_DOWNLOAD_DENTRY_NOT_FOUND = 2131558417;
        public static final int CS_FILESTREAM_NOT_FOUND = 2131558418;
        public static final int CS_FILE_COUNTNOT_COVER = 2131558419;
        public static final int CS_FILE_IS_EXIST = 2131558420;
        public static final int CS_FILE_NAME_IS_EXIST = 2131558421;
        public static final int CS_FILE_NOT_EXIST = 2131558422;
        public static final int CS_FILE_NOT_PACKING = 2131558423;
        public static final int CS_FILE_PROCESS_NOT_FOUND = 2131558424;
        public static final int CS_FILE_TYPE_NOT_CORRECT = 2131558425;
        public static final int CS_IMAGE_CONVERT_FAILED = 2131558426;
        public static final int CS_INFOJSON_CONVERT_FAILED = 2131558427;
        public static final int CS_INODE_NOT_FOUND = 2131558428;
        public static final int CS_INVALID_ARGUMENT = 2131558429;
        public static final int CS_METAJSON_CONVERT_FAILED = 2131558430;
        public static final int CS_MONGODB_OPTION_FAILED = 2131558431;
        public static final int CS_NOT_IN_COMMON_DENTRY = 2131558432;
        public static final int CS_PASSWORD_NOT_CORRECT = 2131558433;
        public static final int CS_RANGE_NG_THUMBNAIL = 2131558434;
        public static final int CS_READ_DENTRY_FAILED = 2131558435;
        public static final int CS_READ_FROM_GRIDFS_FAILED = 2131558436;
        public static final int CS_READ_FROM_S3_FAILER = 2131558437;
        public static final int CS_READ_MONOGODB_CONFIG_FAILED = 2131558438;
        public static final int CS_READ_S3_CONFIG_FAILED = 2131558439;
        public static final int CS_READ_SERVICE_FAILED = 2131558440;
        public static final int CS_REQUIRE_ARGUMENT = 2131558441;
        public static final int CS_REQUIRE_PASSWORD = 2131558442;
        public static final int CS_REQUIRE_TWO_SELECT_ONE = 2131558443;
        public static final int CS_REQUIRE_UPLOAD_FILE = 2131558444;
        public static final int CS_SERVICE_FORBIDDEN = 2131558445;
        public static final int CS_SERVICE_NAME_IS_EXIST = 2131558446;
        public static final int CS_SERVICE_NAME_LENGTH_CROSSED = 2131558447;
        public static final int CS_SERVICE_NOT_FOUND = 2131558448;
        public static final int CS_SESSION_EXPIRED = 2131558449;
        public static final int CS_SESSION_FORBIDDEN = 2131558450;
        public static final int CS_SESSION_IS_EMPTY = 2131558451;
        public static final int CS_SESSION_NOT_FOUND = 2131558452;
        public static final int CS_THUMBNAIL_ERROR = 2131558453;
        public static final int CS_UNKNOWN_DENTRY_TYPE = 2131558454;
        public static final int CS_UNKNOWN_ROLE = 2131558455;
        public static final int CS_UNSUPPORTED_DOWNLOAD_FOLDER = 2131558456;
        public static final int CS_UPDATE_DENTRY_FAILED = 2131558457;
        public static final int CS_UPDATE_SERVICE_FAILED = 2131558458;
        public static final int CS_UPLOAAD_FILE_FAILED = 2131558459;
        public static final int CS_UPLOAD_TO_GRIDFS_FAILED = 2131558460;
        public static final int CS_UPLOAD_TO_S3_FAILED = 2131558461;
        public static final int contentservicesdk_download_fail_file_empty = 2131559682;
        public static final int contentservicesdk_download_fail_url_empty = 2131559683;
        public static final int contentservicesdk_is_download_fail = 2131559684;
        public static final int contentservicesdk_is_downloading = 2131559685;
        public static final int contentservicesdk_is_upload_fail = 2131559686;
        public static final int contentservicesdk_is_uploading = 2131559687;
        public static final int contentservicesdk_unknownhost = 2131559688;
        public static final int contentservicesdk_upload_file_is_empty = 2131559689;
        public static final int contentservicesdk_upload_file_name_path_empty = 2131559690;
        public static final int contentservicesdk_upload_info_is_empty = 2131559691;
        
    }
    
    public static final class layout {
    	public static final int app_facrory_common_webview_fragment = 2130968618;
    }
    public static final class id {

        public static final int wb_content = 2131427501;
    }
}
