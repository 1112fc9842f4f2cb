package com.nd.commonResource;

public final class R {
    public static final class anim {
        public static final int masklayerhide=2131034126;
        public static final int masklayershow=2131034127;
    }
    public static final class color {
        public static final int black=2131296289;
        public static final int wblst_url_blue_color=2131296483;
    }
    public static final class dimen {
        public static final int emotion_view_group_image_padding=2131361843;
        public static final int middle_text_size=2131361919;
    }
    public static final class drawable {
        public static final int bt_header_add_group_bg=2130837606;
        public static final int bt_header_add_group_menu_normal=2130837607;
        public static final int bt_header_add_group_menu_press=2130837608;
        public static final int bt_header_blacklist_bg=2130837609;
        public static final int bt_header_blacklist_menu_normal=2130837610;
        public static final int bt_header_blacklist_menu_press=2130837611;
        public static final int bt_header_determine_normal=2130837612;
        public static final int bt_header_determine_press=2130837613;
        public static final int bt_header_more_menu_normal=2130837614;
        public static final int bt_header_more_menu_press=2130837615;
        public static final int bt_header_search_more_bg=2130837616;
        public static final int bt_header_setting_bg=2130837617;
        public static final int bt_header_setting_menu_normal=2130837618;
        public static final int bt_header_setting_menu_press=2130837619;
        public static final int common_header_bg=2130838034;
        public static final int emotion_view_backspace=2130838040;
        public static final int emotion_view_backspace_normal=2130838041;
        public static final int emotion_view_backspace_pressed=2130838042;
        public static final int emotion_view_bg_group=2130838043;
        public static final int emotion_view_bg_group_normal=2130838044;
        public static final int emotion_view_bg_group_selected=2130838045;
        public static final int emotion_view_dot=2130838046;
        public static final int emotion_view_history_normal=2130838047;
        public static final int emotion_view_history_pressed=2130838048;
        public static final int smiley_bg=2130838389;
        public static final int smiley_cat=2130838390;
        public static final int smiley_cat_press=2130838391;
        public static final int smiley_cos=2130838392;
        public static final int smiley_cos_press=2130838393;
        public static final int smiley_del=2130838394;
        public static final int smiley_del_press=2130838395;
        public static final int smiley_emoji=2130838396;
        public static final int smiley_emoji_press=2130838397;
        public static final int smiley_function_bg=2130838398;
        public static final int smiley_history=2130838399;
        public static final int smiley_history_press=2130838400;
        public static final int smiley_node_normal=2130838401;
        public static final int smiley_node_select=2130838402;
        public static final int smiley_normal=2130838403;
        public static final int smiley_normal_press=2130838404;
        public static final int smiley_select=2130838405;
        public static final int wblst_url_bg_normal=2130838423;
        public static final int wblst_url_bg_press=2130838424;
        public static final int xy_btn_header_back_bg=2130838582;
        public static final int xy_btn_header_back_normal=2130838583;
        public static final int xy_btn_header_back_press=2130838584;
    }
    public static final class id {
        public static final int common_iv_header_add=2131428034;
        public static final int common_iv_header_back=2131428032;
        public static final int common_iv_header_blacklist=2131428035;
        public static final int common_iv_header_search=2131428036;
        public static final int common_iv_header_setting=2131428037;
        public static final int common_tv_header_title=2131428033;
        public static final int llGroup=2131428042;
        public static final int rgDot=2131428041;
        public static final int tvNoHistory=2131428244;
        public static final int tv_wblst_url=2131428372;
        public static final int vpEmotion=2131428040;
    }
    public static final class layout {
        public static final int common_header=2130968769;
        public static final int emotion_view_item_emotion=2130968771;
        public static final int emotion_view_item_pic_emotion=2130968772;
        public static final int emtioin_view=2130968773;
        public static final int pager_emotion=2130968840;
        public static final int wblst_url_textview=2130968886;
    }
    public static final class string {
        public static final int CS_CHECK_DENTRY_NAME_FAILED=2131558400;
        public static final int CS_CHUNK_NOT_FOUND=2131558401;
        public static final int CS_CREATE_DENTRY_FAILED=2131558402;
        public static final int CS_CREATE_SERVICE_FAILED=2131558403;
        public static final int CS_DELETE_DENTRY_FAILED=2131558404;
        public static final int CS_DELETE_SERVICE_FAILED=2131558405;
        public static final int CS_DENTRY_CANNOT_BE_DELETED=2131558406;
        public static final int CS_DENTRY_EXIST_SAME_NAME=2131558407;
        public static final int CS_DENTRY_EXPIRED=2131558408;
        public static final int CS_DENTRY_NOT_ALLOWED_MOVE=2131558409;
        public static final int CS_DENTRY_NOT_BE_DELETED=2131558410;
        public static final int CS_DENTRY_NOT_FOUND=2131558411;
        public static final int CS_DENTRY_NOT_NEED_MOVE=2131558412;
        public static final int CS_DENTRY_NOT_SHARE=2131558413;
        public static final int CS_DENTRY_TYPE_NOT_CORRECT=2131558414;
        public static final int CS_DOMAIN_FORBIDDEN=2131558415;
        public static final int CS_DOWNLOAD_DENTRY_IS_PACKING=2131558416;
        public static final int CS_DOWNLOAD_DENTRY_NOT_FOUND=2131558417;
        public static final int CS_FILESTREAM_NOT_FOUND=2131558418;
        public static final int CS_FILE_COUNTNOT_COVER=2131558419;
        public static final int CS_FILE_IS_EXIST=2131558420;
        public static final int CS_FILE_NAME_IS_EXIST=2131558421;
        public static final int CS_FILE_NOT_EXIST=2131558422;
        public static final int CS_FILE_NOT_PACKING=2131558423;
        public static final int CS_FILE_PROCESS_NOT_FOUND=2131558424;
        public static final int CS_FILE_TYPE_NOT_CORRECT=2131558425;
        public static final int CS_IMAGE_CONVERT_FAILED=2131558426;
        public static final int CS_INFOJSON_CONVERT_FAILED=2131558427;
        public static final int CS_INODE_NOT_FOUND=2131558428;
        public static final int CS_INVALID_ARGUMENT=2131558429;
        public static final int CS_METAJSON_CONVERT_FAILED=2131558430;
        public static final int CS_MONGODB_OPTION_FAILED=2131558431;
        public static final int CS_NOT_IN_COMMON_DENTRY=2131558432;
        public static final int CS_PASSWORD_NOT_CORRECT=2131558433;
        public static final int CS_RANGE_NG_THUMBNAIL=2131558434;
        public static final int CS_READ_DENTRY_FAILED=2131558435;
        public static final int CS_READ_FROM_GRIDFS_FAILED=2131558436;
        public static final int CS_READ_FROM_S3_FAILER=2131558437;
        public static final int CS_READ_MONOGODB_CONFIG_FAILED=2131558438;
        public static final int CS_READ_S3_CONFIG_FAILED=2131558439;
        public static final int CS_READ_SERVICE_FAILED=2131558440;
        public static final int CS_REQUIRE_ARGUMENT=2131558441;
        public static final int CS_REQUIRE_PASSWORD=2131558442;
        public static final int CS_REQUIRE_TWO_SELECT_ONE=2131558443;
        public static final int CS_REQUIRE_UPLOAD_FILE=2131558444;
        public static final int CS_SERVICE_FORBIDDEN=2131558445;
        public static final int CS_SERVICE_NAME_IS_EXIST=2131558446;
        public static final int CS_SERVICE_NAME_LENGTH_CROSSED=2131558447;
        public static final int CS_SERVICE_NOT_FOUND=2131558448;
        public static final int CS_SESSION_EXPIRED=2131558449;
        public static final int CS_SESSION_FORBIDDEN=2131558450;
        public static final int CS_SESSION_IS_EMPTY=2131558451;
        public static final int CS_SESSION_NOT_FOUND=2131558452;
        public static final int CS_THUMBNAIL_ERROR=2131558453;
        public static final int CS_UNKNOWN_DENTRY_TYPE=2131558454;
        public static final int CS_UNKNOWN_ROLE=2131558455;
        public static final int CS_UNSUPPORTED_DOWNLOAD_FOLDER=2131558456;
        public static final int CS_UPDATE_DENTRY_FAILED=2131558457;
        public static final int CS_UPDATE_SERVICE_FAILED=2131558458;
        public static final int CS_UPLOAAD_FILE_FAILED=2131558459;
        public static final int CS_UPLOAD_TO_GRIDFS_FAILED=2131558460;
        public static final int CS_UPLOAD_TO_S3_FAILED=2131558461;
        public static final int app_name=2131558800;
        public static final int emotion_unknown=2131559693;
        public static final int emotion_view_get_config_error=2131559694;
        public static final int emotion_view_no_history=2131559695;
        public static final int wblst_url_text=2131559996;
    }
    public static final class style {
        public static final int AppBaseTheme=2131623938;
        public static final int header_btn_title=2131624014;
        public static final int header_centent_title=2131624015;
        public static final int header_refresh_title=2131624017;
        public static final int popwin_anim_style=2131624025;
    }
}
