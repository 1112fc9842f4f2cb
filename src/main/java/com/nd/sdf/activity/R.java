package com.nd.sdf.activity;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a000d;
        public static final int activity_vertical_margin = 0x7f0a000e;
    }

    public static final class id {
        public static final int action_settings = 0x7f0b044b;
    }

    public static final class menu {
        public static final int menu_main = 0x7f0f0001;
    }

    public static final class string {

        public static final int act_str_img_upload_fail = 0x7f0d0144;

        public static final int act_str_img_upload_success = 0x7f0d0145;

        public static final int contentservicesdk_app_name = 0x7f0d0501;
        public static final int contentservicesdk_download_fail_file_empty = 0x7f0d0502;
        public static final int contentservicesdk_download_fail_url_empty = 0x7f0d0503;
        public static final int contentservicesdk_is_download_fail = 0x7f0d0504;
        public static final int contentservicesdk_is_downloading = 0x7f0d0505;
        public static final int contentservicesdk_is_upload_fail = 0x7f0d0506;
        public static final int contentservicesdk_is_uploading = 0x7f0d0507;
        public static final int contentservicesdk_unknownhost = 0x7f0d0508;
        public static final int contentservicesdk_upload_file_is_empty = 0x7f0d0509;
        public static final int contentservicesdk_upload_file_name_path_empty = 0x7f0d050a;
        public static final int contentservicesdk_upload_info_is_empty = 0x7f0d050b;

        public static final int act_action_settings = 0x7f0d00e6;
        public static final int CS_CHECK_DENTRY_NAME_FAILED = 0x7f0d0000;
        public static final int CS_CHUNK_NOT_FOUND = 0x7f0d0001;
        public static final int CS_CREATE_DENTRY_FAILED = 0x7f0d0002;
        public static final int CS_CREATE_SERVICE_FAILED = 0x7f0d0003;
        public static final int CS_DELETE_DENTRY_FAILED = 0x7f0d0004;
        public static final int CS_DELETE_SERVICE_FAILED = 0x7f0d0005;
        public static final int CS_DENTRY_CANNOT_BE_DELETED = 0x7f0d0006;
        public static final int CS_DENTRY_EXIST_SAME_NAME = 0x7f0d0007;
        public static final int CS_DENTRY_EXPIRED = 0x7f0d0008;
        public static final int CS_DENTRY_NOT_ALLOWED_MOVE = 0x7f0d0009;
        public static final int CS_DENTRY_NOT_BE_DELETED = 0x7f0d000a;
        public static final int CS_DENTRY_NOT_FOUND = 0x7f0d000b;
        public static final int CS_DENTRY_NOT_NEED_MOVE = 0x7f0d000c;
        public static final int CS_DENTRY_NOT_SHARE = 0x7f0d000d;
        public static final int CS_DENTRY_TYPE_NOT_CORRECT = 0x7f0d000e;
        public static final int CS_DOMAIN_FORBIDDEN = 0x7f0d000f;
        public static final int CS_DOWNLOAD_DENTRY_IS_PACKING = 0x7f0d0010;
        public static final int CS_DOWNLOAD_DENTRY_NOT_FOUND = 0x7f0d0011;
        public static final int CS_FILESTREAM_NOT_FOUND = 0x7f0d0012;
        public static final int CS_FILE_COUNTNOT_COVER = 0x7f0d0013;
        public static final int CS_FILE_IS_EXIST = 0x7f0d0014;
        public static final int CS_FILE_NAME_IS_EXIST = 0x7f0d0015;
        public static final int CS_FILE_NOT_EXIST = 0x7f0d0016;
        public static final int CS_FILE_NOT_PACKING = 0x7f0d0017;
        public static final int CS_FILE_PROCESS_NOT_FOUND = 0x7f0d0018;
        public static final int CS_FILE_TYPE_NOT_CORRECT = 0x7f0d0019;
        public static final int CS_IMAGE_CONVERT_FAILED = 0x7f0d001a;
        public static final int CS_INFOJSON_CONVERT_FAILED = 0x7f0d001b;
        public static final int CS_INODE_NOT_FOUND = 0x7f0d001c;
        public static final int CS_INVALID_ARGUMENT = 0x7f0d001d;
        public static final int CS_METAJSON_CONVERT_FAILED = 0x7f0d001e;
        public static final int CS_MONGODB_OPTION_FAILED = 0x7f0d001f;
        public static final int CS_NOT_IN_COMMON_DENTRY = 0x7f0d0020;
        public static final int CS_PASSWORD_NOT_CORRECT = 0x7f0d0021;
        public static final int CS_RANGE_NG_THUMBNAIL = 0x7f0d0022;
        public static final int CS_READ_DENTRY_FAILED = 0x7f0d0023;
        public static final int CS_READ_FROM_GRIDFS_FAILED = 0x7f0d0024;
        public static final int CS_READ_FROM_S3_FAILER = 0x7f0d0025;
        public static final int CS_READ_MONOGODB_CONFIG_FAILED = 0x7f0d0026;
        public static final int CS_READ_S3_CONFIG_FAILED = 0x7f0d0027;
        public static final int CS_READ_SERVICE_FAILED = 0x7f0d0028;
        public static final int CS_REQUIRE_ARGUMENT = 0x7f0d0029;
        public static final int CS_REQUIRE_PASSWORD = 0x7f0d002a;
        public static final int CS_REQUIRE_TWO_SELECT_ONE = 0x7f0d002b;
        public static final int CS_REQUIRE_UPLOAD_FILE = 0x7f0d002c;
        public static final int CS_SERVICE_FORBIDDEN = 0x7f0d002d;
        public static final int CS_SERVICE_NAME_IS_EXIST = 0x7f0d002e;
        public static final int CS_SERVICE_NAME_LENGTH_CROSSED = 0x7f0d002f;
        public static final int CS_SERVICE_NOT_FOUND = 0x7f0d0030;
        public static final int CS_SESSION_EXPIRED = 0x7f0d0031;
        public static final int CS_SESSION_FORBIDDEN = 0x7f0d0032;
        public static final int CS_SESSION_IS_EMPTY = 0x7f0d0033;
        public static final int CS_SESSION_NOT_FOUND = 0x7f0d0034;
        public static final int CS_THUMBNAIL_ERROR = 0x7f0d0035;
        public static final int CS_UNKNOWN_DENTRY_TYPE = 0x7f0d0036;
        public static final int CS_UNKNOWN_ROLE = 0x7f0d0037;
        public static final int CS_UNSUPPORTED_DOWNLOAD_FOLDER = 0x7f0d0038;
        public static final int CS_UPDATE_DENTRY_FAILED = 0x7f0d0039;
        public static final int CS_UPDATE_SERVICE_FAILED = 0x7f0d003a;
        public static final int CS_UPLOAAD_FILE_FAILED = 0x7f0d003b;
        public static final int CS_UPLOAD_TO_GRIDFS_FAILED = 0x7f0d003c;
        public static final int CS_UPLOAD_TO_S3_FAILED = 0x7f0d003d;
    }
}
