package com.nd.android.sdp.im.common.lib;

public final class R {
    public static final class style {
        public static final int ImageChooseBaseStyle = 2131623945;
        public static final int ImageChooseDefaultStyle = 2131623946;
    }
    
    public static final class attr {
        public static final int freezesAnimation = 2130772076;
        public static final int gifSource = 2130772074;
        public static final int imcommonBackgroundColor = 2130772123;
        public static final int imcommonImageChooseBgBtnBack = 2130771969;
        public static final int imcommonImageChooseBottomBg = 2130771970;
        public static final int imcommonImageChooseBottomViewMask = 2130771971;
        public static final int imcommonImageChooseBtnBack = 2130771972;
        public static final int imcommonImageChooseBtnConfirm = 2130771973;
        public static final int imcommonImageChooseTitleBg = 2130771974;
        public static final int imcommonImageChooseTitleTextColor = 2130771975;
        public static final int imcommonLocalImageSelectTheme = 2130771976;
        public static final int imcommonPhotoViewBtnDelete = 2130772122;
        public static final int imcommonPhotoViewBtnDeleteVisibility = 2130772125;
        public static final int imcommonPhotoViewBtnSave = 2130772120;
        public static final int imcommonPhotoViewBtnSaveVisibility = 2130772121;
        public static final int imcommonTextColor = 2130772124;
        public static final int isOpaque = 2130772075;
        public static final int progress = 2130772127;
        public static final int progressBackground = 2130772126;
    }
    
    public static final class id {
        public static final int btn_finish = 2131428165;
        public static final int grid_select_more = 2131428163;
        public static final int layout_select_more = 2131428162;
        public static final int layout_header = 2131427556;
        public static final int layout_selected_preview = 2131428166;
        public static final int layout_local_album = 2131428159;
        public static final int visible = 2131427353;
        public static final int invisible = 2131427352;
        public static final int gone = 2131427351;
        public static final int rl_header = 2131427797;
        public static final int header_btn_left = 2131427798;
        public static final int header_text_title = 2131427799;
        public static final int header_btn_right = 2131427880;
        public static final int createmessage_ly = 2131428175;
        public static final int lv_local_album = 2131428161;
        public static final int iv_arrow = 2131428158;
        public static final int view_mask = 2131428167;
        public static final int iv_demo = 2131428156;
        public static final int h_scroll_view = 2131428164;
        public static final int tv_dir_name = 2131428157;
        public static final int layout_foot = 2131428160;
        public static final int progress_layout = 2131428168;
        public static final int vpImage = 2131427449;
        public static final int btnSave = 2131428170;
        public static final int btnDelete = 2131428171;
        public static final int ivImage = 2131428169;
        public static final int iv_img = 2131428172;
        public static final int iv_selected_mask = 2131428173;
        public static final int iv_clicked_to_select = 2131428174;
        public static final int tvProgress = 2131427732;
        public static final int grid_recent = 2131428176;
    }

    public static final class string {
        public static final int loading = 2131559744;
        public static final int confirm = 2131559680;
        public static final int app_name = 2131558800;
        public static final int no_sd_card = 2131560141;
        public static final int unknown_error = 2131559991;
        public static final int imcommon_cache_path_error = 2131559716;
        public static final int imcommon_camera_unable_hint = 2131559717;
        public static final int imcommon_cancel = 2131559718;
        public static final int imcommon_confirm = 2131559719;
        public static final int imcommon_delete_confirm = 2131559720;
        public static final int imcommon_error_compress = 2131559721;
        public static final int imcommon_error_io = 2131559722;
        public static final int imcommon_error_out_of_memory = 2131559723;
        public static final int imcommon_imagechooser_aty_title = 2131559724;
        public static final int imcommon_limit_image_size = 2131559725;
        public static final int imcommon_load_failed = 2131559726;
        public static final int imcommon_loading = 2131559727;
        public static final int imcommon_local_album_save_pic = 2131559728;
        public static final int imcommon_no_sd_card = 2131559729;
        public static final int imcommon_out_of_memory_error = 2131559730;
        public static final int imcommon_pic_is_deleted = 2131559731;
        public static final int imcommon_pic_not_dowloadyet = 2131559732;
        public static final int imcommon_save_complete = 2131559733;
        public static final int imcommon_tweet_upload_images_limit = 2131559734;
    }

    public static final class drawable {
        public static final int imcommon_arrow_to_setting = 2130838255;
        public static final int imcommon_local_list_image_container = 2130838270;
        public static final int imcommon_foot_grid_view_bgn = 2130838266;
        public static final int imcommon_btn_confirm = 2130838258;
        public static final int imcommon_btn_delete = 2130838259;
        public static final int imcommon_btn_image_save = 2130838262;
        public static final int imcommon_click_to_select = 2130838263;
        public static final int imcommon_default = 2130838265;
        public static final int imcommon_selected_mask = 2130838273;
        public static final int imcommon_bg_btn_header = 2130838256;
        public static final int imcommon_ic_launcher = 2130838268;
        public static final int imcommon_take_photo = 2130838274;
        public static final int imcommon_take_photo_normal = 2130838276;
        public static final int imcommon_opt_selectitem_bg_normal = 2130838271;
        public static final int imcommon_foot_img_mask = 2130838267;
        public static final int imcommon_container = 2130838264;
        public static final int imcommon_btn_delete_normal = 2130838260;
        public static final int imcommon_btn_delete_press = 2130838261;
        public static final int imcommon_list_item_bgn = 2130838269;
        public static final int imcommon_take_photo_click = 2130838275;
        public static final int imcommon_opt_selectitem_bg_over = 2130838272;
        public static final int imcommon_btn_back_normal = 2130838257;
        public static final int imcommon_white_bgn = 2130838277;
    }

    public static final class layout {
        public static final int imcommon_item = 2130968810;
        public static final int imcommon_pager_image = 2130968812;
        public static final int imcommon_activity_photoviewpager = 2130968809;
        public static final int imcommon_multi_select = 2130968811;
        public static final int imcommon_recent_grid = 2130968814;
        public static final int imcommon_recent = 2130968813;
    }
    
    public static final class styleable {
        public static final int[] GifTextureView = {2130772074, 2130772075};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {2130772076};
        public static final int GifView_freezesAnimation = 0;
        public static final int[] PhotoViewPager = {2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125};
        public static final int PhotoViewPager_imcommonBackgroundColor = 3;
        public static final int PhotoViewPager_imcommonPhotoViewBtnDelete = 2;
        public static final int PhotoViewPager_imcommonPhotoViewBtnDeleteVisibility = 5;
        public static final int PhotoViewPager_imcommonPhotoViewBtnSave = 0;
        public static final int PhotoViewPager_imcommonPhotoViewBtnSaveVisibility = 1;
        public static final int PhotoViewPager_imcommonTextColor = 4;
        public static final int[] ProgressLayout = {2130772126, 2130772127};
        public static final int ProgressLayout_progress = 1;
        public static final int ProgressLayout_progressBackground = 0;
    }
}
