package com.nd.android.sdp.module_file_explorer;

public final class R {

    public static final class anim {
        public static final int masklayerhide = 2131034126;
        public static final int masklayershow = 2131034127;
    }

    public static final class color {
        public static final int black = 2131296289;
        public static final int file_explorer_white = 2131296357;
        public static final int wblst_url_blue_color = 2131296483;
    }

    public static final class dimen {
        public static final int emotion_view_group_image_padding = 2131361843;
        public static final int middle_text_size = 2131361919;
    }

    public static final class drawable {
        public static final int bt_header_add_group_bg = 2130837606;
        public static final int bt_header_add_group_menu_normal = 2130837607;
        public static final int bt_header_add_group_menu_press = 2130837608;
        public static final int bt_header_blacklist_bg = 2130837609;
        public static final int bt_header_blacklist_menu_normal = 2130837610;
        public static final int bt_header_blacklist_menu_press = 2130837611;
        public static final int bt_header_determine_normal = 2130837612;
        public static final int bt_header_determine_press = 2130837613;
        public static final int bt_header_more_menu_normal = 2130837614;
        public static final int bt_header_more_menu_press = 2130837615;
        public static final int bt_header_search_more_bg = 2130837616;
        public static final int bt_header_setting_bg = 2130837617;
        public static final int bt_header_setting_menu_normal = 2130837618;
        public static final int bt_header_setting_menu_press = 2130837619;
        public static final int common_header_bg = 2130838034;
        public static final int emotion_view_backspace = 2130838040;
        public static final int emotion_view_backspace_normal = 2130838041;
        public static final int emotion_view_backspace_pressed = 2130838042;
        public static final int emotion_view_bg_group = 2130838043;
        public static final int emotion_view_bg_group_normal = 2130838044;
        public static final int emotion_view_bg_group_selected = 2130838045;
        public static final int emotion_view_dot = 2130838046;
        public static final int emotion_view_history_normal = 2130838047;
        public static final int emotion_view_history_pressed = 2130838048;
        public static final int file_explorer_app;
        public static final int file_explorer_arrow_folder;
        public static final int file_explorer_bg_header = 2130838051;
        public static final int file_explorer_btn_check_off_holo_light;
        public static final int file_explorer_btn_check_on_holo_light;
        public static final int file_explorer_btn_confirm = 2130838054;
        public static final int file_explorer_btn_confirm_normal = 2130838055;
        public static final int file_explorer_btn_confirm_press = 2130838056;
        public static final int file_explorer_dropdown = 2130838057;
        public static final int file_explorer_dropdown_icon_folder;
        public static final int file_explorer_dropdown_icon_root;
        public static final int file_explorer_dropdown_item_bg = 2130838060;
        public static final int file_explorer_dropdown_normal = 2130838061;
        public static final int file_explorer_dropdown_pressed = 2130838062;
        public static final int file_explorer_empty_icon = 2130838063;
        public static final int file_explorer_excel;
        public static final int file_explorer_exsd_memory;
        public static final int file_explorer_file;
        public static final int file_explorer_folder;
        public static final int file_explorer_folder_empty;
        public static final int file_explorer_foot_grid_view_bgn = 2130838069;
        public static final int file_explorer_ic_preference_first_normal = 2130838070;
        public static final int file_explorer_ic_preference_last_normal = 2130838071;
        public static final int file_explorer_ic_preference_last_pressed = 2130838072;
        public static final int file_explorer_ic_preference_normal = 2130838073;
        public static final int file_explorer_ic_preference_one_normal = 2130838074;
        public static final int file_explorer_ic_preference_one_pressed = 2130838075;
        public static final int file_explorer_ic_preference_pressed = 2130838076;
        public static final int file_explorer_icon_audio;
        public static final int file_explorer_icon_default;
        public static final int file_explorer_icon_excel;
        public static final int file_explorer_icon_pdf;
        public static final int file_explorer_icon_picture;
        public static final int file_explorer_icon_ppt = 2130838082;
        public static final int file_explorer_icon_psd;
        public static final int file_explorer_icon_txt;
        public static final int file_explorer_icon_video;
        public static final int file_explorer_icon_word;
        public static final int file_explorer_icon_zip;
        public static final int file_explorer_large_app_type_icon;
        public static final int file_explorer_large_excel_type_icon;
        public static final int file_explorer_large_file_type_icon;
        public static final int file_explorer_large_music_type_icon;
        public static final int file_explorer_large_pdf_type_icon;
        public static final int file_explorer_large_photo_type_icon;
        public static final int file_explorer_large_ppt_type_icon;
        public static final int file_explorer_large_txt_type_icon;
        public static final int file_explorer_large_unknown_type_icon;
        public static final int file_explorer_large_word_type_icon;
        public static final int file_explorer_large_zip_type_icon;
        public static final int file_explorer_list_down_normal = 2130838099;
        public static final int file_explorer_list_down_over = 2130838100;
        public static final int file_explorer_music;
        public static final int file_explorer_path_arrow_down;
        public static final int file_explorer_path_arrow_up;
        public static final int file_explorer_path_pane = 2130838104;
        public static final int file_explorer_path_pane_bg = 2130838105;
        public static final int file_explorer_path_pane_pressed = 2130838106;
        public static final int file_explorer_path_up_level = 2130838107;
        public static final int file_explorer_pdf;
        public static final int file_explorer_phone_memory;
        public static final int file_explorer_photo;
        public static final int file_explorer_ppt;
        public static final int file_explorer_preference_first_item;
        public static final int file_explorer_preference_first_pressed = 2130838113;
        public static final int file_explorer_preference_item;
        public static final int file_explorer_preference_last_item;
        public static final int file_explorer_preference_one_item;
        public static final int file_explorer_sd_memory;
        public static final int file_explorer_sd_not_available = 2130838118;
        public static final int file_explorer_secondary_title_background = 2130838119;
        public static final int file_explorer_share_storage_bg = 2130838120;
        public static final int file_explorer_txt;
        public static final int file_explorer_unknow;
        public static final int file_explorer_up_level = 2130838123;
        public static final int file_explorer_up_level_pressed = 2130838124;
        public static final int file_explorer_upload_normal = 2130838125;
        public static final int file_explorer_upload_over = 2130838126;
        public static final int file_explorer_word;
        public static final int file_explorer_zip;
        public static final int smiley_bg = 2130838389;
        public static final int smiley_cat = 2130838390;
        public static final int smiley_cat_press = 2130838391;
        public static final int smiley_cos = 2130838392;
        public static final int smiley_cos_press = 2130838393;
        public static final int smiley_del = 2130838394;
        public static final int smiley_del_press = 2130838395;
        public static final int smiley_emoji = 2130838396;
        public static final int smiley_emoji_press = 2130838397;
        public static final int smiley_function_bg = 2130838398;
        public static final int smiley_history = 2130838399;
        public static final int smiley_history_press = 2130838400;
        public static final int smiley_node_normal = 2130838401;
        public static final int smiley_node_select = 2130838402;
        public static final int smiley_normal = 2130838403;
        public static final int smiley_normal_press = 2130838404;
        public static final int smiley_select = 2130838405;
        public static final int wblst_url_bg_normal = 2130838423;
        public static final int wblst_url_bg_press = 2130838424;
        public static final int xy_btn_header_back_bg = 2130838582;
        public static final int xy_btn_header_back_normal = 2130838583;
        public static final int xy_btn_header_back_press = 2130838584;

        static {
            file_explorer_app = 2130838049;
            file_explorer_arrow_folder = 2130838050;
            file_explorer_btn_check_off_holo_light = 2130838052;
            file_explorer_btn_check_on_holo_light = 2130838053;
            file_explorer_dropdown_icon_folder = 2130838058;
            file_explorer_dropdown_icon_root = 2130838059;
            file_explorer_excel = 2130838064;
            file_explorer_exsd_memory = 2130838065;
            file_explorer_file = 2130838066;
            file_explorer_folder = 2130838067;
            file_explorer_folder_empty = 2130838068;
            file_explorer_icon_audio = 2130838077;
            file_explorer_icon_default = 2130838078;
            file_explorer_icon_excel = 2130838079;
            file_explorer_icon_pdf = 2130838080;
            file_explorer_icon_picture = 2130838081;
            file_explorer_icon_psd = 2130838083;
            file_explorer_icon_txt = 2130838084;
            file_explorer_icon_video = 2130838085;
            file_explorer_icon_word = 2130838086;
            file_explorer_icon_zip = 2130838087;
            file_explorer_large_app_type_icon = 2130838088;
            file_explorer_large_excel_type_icon = 2130838089;
            file_explorer_large_file_type_icon = 2130838090;
            file_explorer_large_music_type_icon = 2130838091;
            file_explorer_large_pdf_type_icon = 2130838092;
            file_explorer_large_photo_type_icon = 2130838093;
            file_explorer_large_ppt_type_icon = 2130838094;
            file_explorer_large_txt_type_icon = 2130838095;
            file_explorer_large_unknown_type_icon = 2130838096;
            file_explorer_large_word_type_icon = 2130838097;
            file_explorer_large_zip_type_icon = 2130838098;
            file_explorer_music = 2130838101;
            file_explorer_path_arrow_down = 2130838102;
            file_explorer_path_arrow_up = 2130838103;
            file_explorer_pdf = 2130838108;
            file_explorer_phone_memory = 2130838109;
            file_explorer_photo = 2130838110;
            file_explorer_ppt = 2130838111;
            file_explorer_preference_first_item = 2130838112;
            file_explorer_preference_item = 2130838114;
            file_explorer_preference_last_item = 2130838115;
            file_explorer_preference_one_item = 2130838116;
            file_explorer_sd_memory = 2130838117;
            file_explorer_txt = 2130838121;
            file_explorer_unknow = 2130838122;
            file_explorer_word = 2130838127;
            file_explorer_zip = 2130838128;
        }
    }

    public static final class id {
        public static final int FMLayout;
        public static final int FMLogo;
        public static final int FMName;
        public static final int btnSendFiles;
        public static final int common_iv_header_add = 2131428034;
        public static final int common_iv_header_back = 2131428032;
        public static final int common_iv_header_blacklist = 2131428035;
        public static final int common_iv_header_search = 2131428036;
        public static final int common_iv_header_setting = 2131428037;
        public static final int common_tv_header_title = 2131428033;
        public static final int empty_view;
        public static final int file_browse_frame = 2131428054;
        public static final int fm_localfile_lv;
        public static final int fragment;
        public static final int ivBack;
        public static final int ivBackUpLevel;
        public static final int ivFileIcon;
        public static final int ivItemIcon;
        public static final int ivSelect;
        public static final int llDropDownItem;
        public static final int llDropDownList;
        public static final int llGroup = 2131428042;
        public static final int llNavigationBar = 2131428056;
        public static final int llSdNotAvailable = 2131428063;
        public static final int lvFileList;
        public static final int rgDot = 2131428041;
        public static final int svDropDownList;
        public static final int tvCheckSize;
        public static final int tvCurPath;
        public static final int tvFileCount;
        public static final int tvFileName;
        public static final int tvFileSize;
        public static final int tvModifiedTime;
        public static final int tvNoHistory = 2131428244;
        public static final int tvPathName;
        public static final int tv_wblst_url = 2131428372;
        public static final int vpEmotion = 2131428040;

        static {
            FMLayout = 2131428051;
            FMLogo = 2131428052;
            FMName = 2131428053;
            btnSendFiles = 2131428065;
            empty_view = 2131428060;
            fm_localfile_lv = 2131428050;
            fragment = 2131428043;
            ivBack = 2131428055;
            ivBackUpLevel = 2131428058;
            ivFileIcon = 2131428044;
            ivItemIcon = 2131427805;
            ivSelect = 2131428049;
            llDropDownItem = 2131427804;
            llDropDownList = 2131428062;
            lvFileList = 2131428059;
            svDropDownList = 2131428061;
            tvCheckSize = 2131428064;
            tvCurPath = 2131428057;
            tvFileCount = 2131428046;
            tvFileName = 2131428045;
            tvFileSize = 2131428048;
            tvModifiedTime = 2131428047;
            tvPathName = 2131427806;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623938;
        public static final int header_btn_title = 2131624014;
        public static final int header_centent_title = 2131624015;
        public static final int header_refresh_title = 2131624017;
        public static final int popwin_anim_style = 2131624025;
    }

    public static final class layout {
        public static final int common_header = 2130968769;
        public static final int emotion_view_item_emotion = 2130968771;
        public static final int emotion_view_item_pic_emotion = 2130968772;
        public static final int emtioin_view = 2130968773;
        public static final int file_explorer_activity_file_explorer;
        public static final int file_explorer_dropdown_item;
        public static final int file_explorer_file_explorer_item;
        public static final int file_explorer_fm_localfile;
        public static final int file_explorer_fmlocalfile_listview_item;
        public static final int file_explorer_fragment_file_explorer;
        public static final int pager_emotion = 2130968840;
        public static final int wblst_url_textview = 2130968886;

        static {
            file_explorer_activity_file_explorer = 2130968774;
            file_explorer_dropdown_item = 2130968775;
            file_explorer_file_explorer_item = 2130968776;
            file_explorer_fm_localfile = 2130968777;
            file_explorer_fmlocalfile_listview_item = 2130968778;
            file_explorer_fragment_file_explorer = 2130968779;
        }
    }

    public static final class string {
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
        public static final int app_name = 2131558800;
        public static final int emotion_unknown = 2131559693;
        public static final int emotion_view_get_config_error = 2131559694;
        public static final int emotion_view_no_history = 2131559695;
        public static final int file_explorer_action_bar_title_file_pick = 2131559696;
        public static final int file_explorer_app_name = 2131559697;
        public static final int file_explorer_curr_select_size = 2131559698;
        public static final int file_explorer_exsd_memory;
        public static final int file_explorer_file_max;
        public static final int file_explorer_file_without_ext;
        public static final int file_explorer_file_zero;
        public static final int file_explorer_get_sd_root_path_failed;
        public static final int file_explorer_local_file;
        public static final int file_explorer_no_file = 2131559705;
        public static final int file_explorer_no_file_dir;
        public static final int file_explorer_no_sd = 2131559707;
        public static final int file_explorer_phone_memory;
        public static final int file_explorer_sd_memory;
        public static final int file_explorer_send_files = 2131559710;
        public static final int file_explorer_upload_max;
        public static final int file_explorer_upload_warning;
        public static final int wblst_url_text = 2131559996;

        static {
            file_explorer_exsd_memory = 2131559699;
            file_explorer_file_max = 2131559700;
            file_explorer_file_without_ext = 2131559701;
            file_explorer_file_zero = 2131559702;
            file_explorer_get_sd_root_path_failed = 2131559703;
            file_explorer_local_file = 2131559704;
            file_explorer_no_file_dir = 2131559706;
            file_explorer_phone_memory = 2131559708;
            file_explorer_sd_memory = 2131559709;
            file_explorer_upload_max = 2131559711;
            file_explorer_upload_warning = 2131559712;
        }
    }
}
