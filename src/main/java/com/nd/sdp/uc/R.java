package com.nd.sdp.uc;

public final class R {

    public static final class attr {

        public static final int uc_component_leftBtnBackground = 0x7f0100e2;
        public static final int uc_component_leftBtnHeight = 0x7f0100e6;
        public static final int uc_component_leftBtnText = 0x7f0100e3;
        public static final int uc_component_leftBtnTextColor = 0x7f0100e4;
        public static final int uc_component_leftBtnWidth = 0x7f0100e5;
        public static final int uc_component_rightBtnBackground = 0x7f0100eb;
        public static final int uc_component_rightBtnHeight = 0x7f0100ef;
        public static final int uc_component_rightBtnText = 0x7f0100ec;
        public static final int uc_component_rightBtnTextColor = 0x7f0100ed;
        public static final int uc_component_rightBtnWidth = 0x7f0100ee;
        public static final int uc_component_showLeftBtn = 0x7f0100e1;
        public static final int uc_component_showRightBtn = 0x7f0100ea;
        public static final int uc_component_titleBackground = 0x7f0100e0;
        public static final int uc_component_titleText = 0x7f0100e7;
        public static final int uc_component_titleTextBackground = 0x7f0100e9;
        public static final int uc_component_titleTextColor = 0x7f0100e8;
    }

    public static final class color {

        public static final int bg_color = 0x7f090020;
        public static final int black = 0x7f090021;
        public static final int blue = 0x7f090022;
        public static final int common_dark_gray = 0x7f090044;
        public static final int common_light_gray = 0x7f090045;
        public static final int gray_line = 0x7f090067;
        public static final int orange = 0x7f0900b7;
        public static final int transparent = 0x7f0900d7;
        public static final int uc_component_seperator_line = 0x7f0900d9;
        public static final int uc_component_transparent = 0x7f0900da;
        public static final int white = 0x7f0900fc;
    }

    public static final class dimen {

        public static final int dip_size_10 = 0x7f0a002f;
        public static final int dip_size_12 = 0x7f0a0030;
        public static final int dip_size_25 = 0x7f0a0031;
        public static final int dip_size_50 = 0x7f0a0032;
        public static final int sp10 = 0x7f0a0089;
        public static final int sp12 = 0x7f0a008a;
        public static final int sp14 = 0x7f0a008b;
        public static final int sp16 = 0x7f0a008c;
    }

    public static final class drawable {

        public static final int uc_component_avatar_default = 0x7f02038b;
        public static final int uc_component_bg_toast = 0x7f02038c;
        public static final int uc_component_btn_clear = 0x7f02038d;
        public static final int uc_component_btn_normal = 0x7f02038e;
        public static final int uc_component_btn_pressed = 0x7f02038f;
        public static final int uc_component_btn_selector = 0x7f020390;
        public static final int uc_component_btn_unabled = 0x7f020391;
        public static final int uc_component_icon_loading_white = 0x7f020392;
        public static final int uc_component_logo_login = 0x7f020393;
        public static final int uc_component_pb_login = 0x7f020394;
        public static final int uc_component_title_btn_go_back = 0x7f020395;
        public static final int uc_component_title_btn_yes = 0x7f020396;
    }

    public static final class id {

        public static final int account_layout = 0x7f0b03ff;
        public static final int bottom_layout = 0x7f0b0406;
        public static final int btnTitleLeft = 0x7f0b0099;
        public static final int btnTitleRight = 0x7f0b009b;
        public static final int btn_clear_mobile = 0x7f0b040f;
        public static final int btn_login = 0x7f0b0405;
        public static final int btn_next = 0x7f0b03fa;
        public static final int clip_circle_view = 0x7f0b03f5;
        public static final int clip_title = 0x7f0b03f3;
        public static final int common_title = 0x7f0b03f7;
        public static final int delete_account = 0x7f0b0401;
        public static final int delete_psw = 0x7f0b0404;
        public static final int etPsw = 0x7f0b0403;
        public static final int et_check_pw = 0x7f0b040c;
        public static final int et_input_pw = 0x7f0b040b;
        public static final int et_mobile = 0x7f0b040e;
        public static final int et_mobile_code = 0x7f0b0411;
        public static final int et_nickname = 0x7f0b03f9;
        public static final int input_layout = 0x7f0b03fe;
        public static final int input_mobile = 0x7f0b03fb;
        public static final int input_msg_code = 0x7f0b03fc;
        public static final int iv_big_avatar = 0x7f0b03f0;
        public static final int iv_picture = 0x7f0b03f4;
        public static final int layout_big_avatar = 0x7f0b03ef;
        public static final int layout_input_all = 0x7f0b0410;
        public static final int layout_reg = 0x7f0b040d;
        public static final int layout_root = 0x7f0b03f6;
        public static final int login_account = 0x7f0b0400;
        public static final int login_img = 0x7f0b03fd;
        public static final int matchContent = 0x7f0b000e;
        public static final int pb_avatar_loading = 0x7f0b03f1;
        public static final int pb_login_loading = 0x7f0b016d;
        public static final int psw_layout = 0x7f0b0402;
        public static final int register_layout = 0x7f0b0407;
        public static final int root_layout = 0x7f0b0106;
        public static final int svContent = 0x7f0b03f8;
        public static final int tvCountDown = 0x7f0b0413;
        public static final int tvSendCode = 0x7f0b0412;
        public static final int tvTitleText = 0x7f0b009c;
        public static final int tv_avatar_loading = 0x7f0b03f2;
        public static final int tv_forget_psw = 0x7f0b040a;
        public static final int tv_no_account = 0x7f0b0408;
        public static final int tv_register = 0x7f0b0409;
        public static final int tv_tip = 0x7f0b0135;
        public static final int tv_toast = 0x7f0b00c8;
        public static final int wb_content = 0x7f0b00ad;
        public static final int wrapContent = 0x7f0b000f;
    }

    public static final class layout {

        public static final int app_facrory_common_webview_fragment = 0x7f04002a;
        public static final int uc_component_activity_big_avatar = 0x7f04012a;
        public static final int uc_component_activity_clip_picture = 0x7f04012b;
        public static final int uc_component_activity_complete_user_info = 0x7f04012c;
        public static final int uc_component_activity_find_pw1 = 0x7f04012d;
        public static final int uc_component_activity_find_pw2 = 0x7f04012e;
        public static final int uc_component_activity_main = 0x7f04012f;
        public static final int uc_component_activity_reg = 0x7f040130;
        public static final int uc_component_activity_title = 0x7f040131;
        public static final int uc_component_pw_layout = 0x7f040132;
        public static final int uc_component_toast = 0x7f040133;
        public static final int uc_component_view_input_mobile = 0x7f040134;
        public static final int uc_component_view_input_msg_code = 0x7f040135;
    }

    public static final class string {

        public static final int app_name = 0x7f0d0190;
        public static final int app_name_ucComponentPrivateUi = 0x7f0d0193;
        public static final int app_name_ucmaincomlan = 0x7f0d0194;
        public static final int maincomponent_can_not_move_to_more = 0x7f0d0542;
        public static final int maincomponent_cancel = 0x7f0d0543;
        public static final int maincomponent_check_update_error_downloading = 0x7f0d0544;
        public static final int maincomponent_check_update_error_json = 0x7f0d0545;
        public static final int maincomponent_check_update_error_latest_version = 0x7f0d0546;
        public static final int maincomponent_check_update_error_network = 0x7f0d0547;
        public static final int maincomponent_check_update_error_others = 0x7f0d0548;
        public static final int maincomponent_check_update_error_request = 0x7f0d0549;
        public static final int maincomponent_click_to_move_tag = 0x7f0d054a;
        public static final int maincomponent_common_quit_hint = 0x7f0d054b;
        public static final int maincomponent_confirm = 0x7f0d054c;
        public static final int maincomponent_download_content = 0x7f0d054d;
        public static final int maincomponent_download_content_without_name = 0x7f0d054e;
        public static final int maincomponent_download_file_failed = 0x7f0d054f;
        public static final int maincomponent_exist_app = 0x7f0d0550;
        public static final int maincomponent_install = 0x7f0d0551;
        public static final int maincomponent_last_tag_must_to_keep = 0x7f0d0552;
        public static final int maincomponent_log_out_error = 0x7f0d0553;
        public static final int maincomponent_login_again = 0x7f0d0554;
        public static final int maincomponent_logout_fail_chinese = 0x7f0d0555;
        public static final int maincomponent_logout_success_chinese = 0x7f0d0556;
        public static final int maincomponent_more = 0x7f0d0557;
        public static final int maincomponent_network_unavailable = 0x7f0d0558;
        public static final int maincomponent_not_wifi_download_tip = 0x7f0d0559;
        public static final int maincomponent_retry = 0x7f0d055a;
        public static final int maincomponent_set_tabs = 0x7f0d055b;
        public static final int maincomponent_turn_on_download_manager = 0x7f0d055c;
        public static final int maincomponent_update = 0x7f0d055d;
        public static final int maincomponent_update_now = 0x7f0d055e;
        public static final int maincomponent_updating = 0x7f0d055f;
        public static final int uc_component_account_restrict = 0x7f0d05ea;
        public static final int uc_component_app_name = 0x7f0d05eb;
        public static final int uc_component_check_password = 0x7f0d05ee;
        public static final int uc_component_clip = 0x7f0d05f0;
        public static final int uc_component_clip_file_save_fail = 0x7f0d05f1;
        public static final int uc_component_complete_info = 0x7f0d05f2;
        public static final int uc_component_copyright = 0x7f0d05f3;
        public static final int uc_component_find_password = 0x7f0d05f5;
        public static final int uc_component_find_password_input_mobile_tip = 0x7f0d05f6;
        public static final int uc_component_forget_password = 0x7f0d05f7;
        public static final int uc_component_get_msg_code = 0x7f0d05f8;
        public static final int uc_component_input_msg_code = 0x7f0d05fc;
        public static final int uc_component_input_nickname = 0x7f0d05fd;
        public static final int uc_component_input_password = 0x7f0d05fe;
        public static final int uc_component_input_password_again = 0x7f0d05ff;
        public static final int uc_component_login = 0x7f0d0602;
        public static final int uc_component_login_fail = 0x7f0d0605;
        public static final int uc_component_login_hint_account = 0x7f0d0608;
        public static final int uc_component_login_hint_psw = 0x7f0d0609;
        public static final int uc_component_login_name_title = 0x7f0d060b;
        public static final int uc_component_login_psw_title = 0x7f0d060c;
        public static final int uc_component_logout = 0x7f0d060e;
        public static final int uc_component_logout_fail_chs = 0x7f0d060f;
        public static final int uc_component_logout_hint = 0x7f0d0610;
        public static final int uc_component_logout_success_chs = 0x7f0d0611;
        public static final int uc_component_mod_user_info_ok = 0x7f0d0616;
        public static final int uc_component_next_step = 0x7f0d0619;
        public static final int uc_component_nickname = 0x7f0d061a;
        public static final int uc_component_no_account = 0x7f0d061b;
        public static final int uc_component_pw_restrict = 0x7f0d061f;
        public static final int uc_component_reg = 0x7f0d0620;
        public static final int uc_component_register = 0x7f0d0623;
        public static final int uc_component_sdp_img_description = 0x7f0d0627;
        public static final int uc_component_set_password = 0x7f0d0629;
        public static final int uc_component_submit = 0x7f0d062f;
        public static final int uc_component_yes = 0x7f0d0636;

        public static final int uc_component_account_not_exist = 0x7f0d05e9;
        public static final int uc_component_invalid_argument = 0x7f0d0600;
        public static final int uc_component_logging_out = 0x7f0d0601;
        public static final int uc_component_login_fail_org_no_surport = 0x7f0d0607;
        public static final int uc_component_cancel = 0x7f0d05ec;
        public static final int uc_component_pw_not_match = 0x7f0d061e;
        public static final int uc_component_get_user_info_fail = 0x7f0d05fa;
        public static final int uc_component_reset_pw_ok = 0x7f0d0626;
        public static final int uc_component_unknown_error = 0x7f0d0631;
        public static final int uc_component_send_msg_fail = 0x7f0d0628;
        public static final int uc_component_login_fail_chs = 0x7f0d0606;
        public static final int uc_component_mobile_has_register = 0x7f0d0613;
        public static final int uc_component_reset_pw_fail = 0x7f0d0625;
        public static final int uc_component_login_success_chs = 0x7f0d060d;
        public static final int uc_component_sms_expired = 0x7f0d062a;
        public static final int uc_component_empty_nickname = 0x7f0d05f4;
        public static final int uc_component_password_not_correct = 0x7f0d061d;
        public static final int uc_component_mod_user_info = 0x7f0d0615;
        public static final int uc_component_take_from_camera = 0x7f0d0630;
        public static final int uc_component_reg_ok = 0x7f0d0622;
        public static final int uc_component_network_error = 0x7f0d0617;
        public static final int uc_component_reg_fail = 0x7f0d0621;
        public static final int uc_component_get_user_info = 0x7f0d05f9;
        public static final int uc_component_mobile_incorrect = 0x7f0d0614;
        public static final int uc_component_resend_msg_code = 0x7f0d0624;
        public static final int uc_component_sms_invalid = 0x7f0d062b;
        public static final int uc_component_org_not_exist = 0x7f0d061c;
        public static final int uc_component_input_mobile = 0x7f0d05fb;
        public static final int uc_component_user_not_exist = 0x7f0d0634;
        public static final int uc_component_sms_send_failure = 0x7f0d062c;
        public static final int uc_component_sms_type_invalid = 0x7f0d062e;
        public static final int uc_component_login_login = 0x7f0d060a;
        public static final int uc_component_mobile = 0x7f0d0612;
        public static final int uc_component_change_avatar = 0x7f0d05ed;
        public static final int uc_component_uploading_avatar = 0x7f0d0633;
        public static final int uc_component_sms_tip = 0x7f0d062d;
        public static final int uc_component_view_big_avatar = 0x7f0d0635;
        public static final int uc_component_login_empty_name = 0x7f0d0603;
        public static final int uc_component_login_empty_psw = 0x7f0d0604;
        public static final int uc_component_upload_avatar_fail = 0x7f0d0632;
        public static final int uc_component_network_unavailable = 0x7f0d0618;
        public static final int uc_component_choose_from_gallery = 0x7f0d05ef;
    }

    public static final class style {

        public static final int Transparent = 0x7f0e0018;
    }

    public static final class styleable {

        /** Attributes that can be used with a UcActivityTitle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_leftBtnBackground com.nd.sdp.uc:uc_component_leftBtnBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_leftBtnHeight com.nd.sdp.uc:uc_component_leftBtnHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_leftBtnText com.nd.sdp.uc:uc_component_leftBtnText}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_leftBtnTextColor com.nd.sdp.uc:uc_component_leftBtnTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_leftBtnWidth com.nd.sdp.uc:uc_component_leftBtnWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_rightBtnBackground com.nd.sdp.uc:uc_component_rightBtnBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_rightBtnHeight com.nd.sdp.uc:uc_component_rightBtnHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_rightBtnText com.nd.sdp.uc:uc_component_rightBtnText}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_rightBtnTextColor com.nd.sdp.uc:uc_component_rightBtnTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_rightBtnWidth com.nd.sdp.uc:uc_component_rightBtnWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_showLeftBtn com.nd.sdp.uc:uc_component_showLeftBtn}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_showRightBtn com.nd.sdp.uc:uc_component_showRightBtn}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_titleBackground com.nd.sdp.uc:uc_component_titleBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_titleText com.nd.sdp.uc:uc_component_titleText}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_titleTextBackground com.nd.sdp.uc:uc_component_titleTextBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #UcActivityTitle_uc_component_titleTextColor com.nd.sdp.uc:uc_component_titleTextColor}</code></td><td></td></tr>
           </table>
           @see #UcActivityTitle_uc_component_leftBtnBackground
           @see #UcActivityTitle_uc_component_leftBtnHeight
           @see #UcActivityTitle_uc_component_leftBtnText
           @see #UcActivityTitle_uc_component_leftBtnTextColor
           @see #UcActivityTitle_uc_component_leftBtnWidth
           @see #UcActivityTitle_uc_component_rightBtnBackground
           @see #UcActivityTitle_uc_component_rightBtnHeight
           @see #UcActivityTitle_uc_component_rightBtnText
           @see #UcActivityTitle_uc_component_rightBtnTextColor
           @see #UcActivityTitle_uc_component_rightBtnWidth
           @see #UcActivityTitle_uc_component_showLeftBtn
           @see #UcActivityTitle_uc_component_showRightBtn
           @see #UcActivityTitle_uc_component_titleBackground
           @see #UcActivityTitle_uc_component_titleText
           @see #UcActivityTitle_uc_component_titleTextBackground
           @see #UcActivityTitle_uc_component_titleTextColor
         */
        public static final int[] UcActivityTitle = {
            0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3,
            0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7,
            0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb,
            0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef
        };

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_leftBtnBackground}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_leftBtnBackground
        */
        public static final int UcActivityTitle_uc_component_leftBtnBackground = 2;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_leftBtnHeight}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_leftBtnHeight
        */
        public static final int UcActivityTitle_uc_component_leftBtnHeight = 6;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_leftBtnText}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_leftBtnText
        */
        public static final int UcActivityTitle_uc_component_leftBtnText = 3;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_leftBtnTextColor}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_leftBtnTextColor
        */
        public static final int UcActivityTitle_uc_component_leftBtnTextColor = 4;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_leftBtnWidth}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_leftBtnWidth
        */
        public static final int UcActivityTitle_uc_component_leftBtnWidth = 5;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_rightBtnBackground}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_rightBtnBackground
        */
        public static final int UcActivityTitle_uc_component_rightBtnBackground = 11;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_rightBtnHeight}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_rightBtnHeight
        */
        public static final int UcActivityTitle_uc_component_rightBtnHeight = 15;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_rightBtnText}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_rightBtnText
        */
        public static final int UcActivityTitle_uc_component_rightBtnText = 12;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_rightBtnTextColor}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_rightBtnTextColor
        */
        public static final int UcActivityTitle_uc_component_rightBtnTextColor = 13;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_rightBtnWidth}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_rightBtnWidth
        */
        public static final int UcActivityTitle_uc_component_rightBtnWidth = 14;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_showLeftBtn}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_showLeftBtn
        */
        public static final int UcActivityTitle_uc_component_showLeftBtn = 1;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_showRightBtn}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_showRightBtn
        */
        public static final int UcActivityTitle_uc_component_showRightBtn = 10;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_titleBackground}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_titleBackground
        */
        public static final int UcActivityTitle_uc_component_titleBackground = 0;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_titleText}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_titleText
        */
        public static final int UcActivityTitle_uc_component_titleText = 7;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_titleTextBackground}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_titleTextBackground
        */
        public static final int UcActivityTitle_uc_component_titleTextBackground = 9;

        /**
          <p>This symbol is the offset where the {@link com.nd.sdp.uc.R.attr#uc_component_titleTextColor}
          attribute's value can be found in the {@link #UcActivityTitle} array.
          @attr name com.nd.sdp.uc:uc_component_titleTextColor
        */
        public static final int UcActivityTitle_uc_component_titleTextColor = 8;
    }
}
