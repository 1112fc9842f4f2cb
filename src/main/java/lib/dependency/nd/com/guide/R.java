package lib.dependency.nd.com.guide;

public final class R {
      public static final class drawable
      {
            public final static int guide_go_on = 2130838129;
            public final static int guide_point_normal;
            public final static int guide_point_press;
            static
            {
               guide_point_normal = 2130838130;
               guide_point_press = 2130838131;
            }
      };
      public static final class id
      {
            public final static int iv_guide_content;
            public final static int iv_guide_go_on;
            public final static int iv_splash;
            public final static int ll_guide_bottom;
            public final static int rl_splash = 2131428182;
            public final static int vp_guide;
            public final static int wb_content = 2131427501;
            static
            {
               iv_guide_content = 2131428072;
               iv_guide_go_on = 2131428070;
               iv_splash = 2131428183;
               ll_guide_bottom = 2131428071;
               vp_guide = 2131428069;
            }
      };
      public static final class layout
      {
            public final static int app_facrory_common_webview_fragment = 2130968618;
            public final static int guide_activity_guide;
            public final static int guide_item_guide;
            public final static int launch_layout_launch;
            static
            {
               guide_activity_guide = 2130968782;
               guide_item_guide = 2130968783;
               launch_layout_launch = 2130968817;
            }
      };
      public static final class string
      {
            public final static int app_name = 2131558800;
            public final static int setting_about_software = 2131559847;
            public final static int setting_applicationSetting = 2131559848;
            public final static int setting_check_update_error_json = 2131559850;
            public final static int setting_check_update_error_latest_version = 2131559851;
            public final static int setting_check_update_error_network = 2131559852;
            public final static int setting_check_update_error_others = 2131559853;
            public final static int setting_check_update_error_request = 2131559854;
            public final static int setting_check_update_tip = 2131559855;
            public final static int setting_checkupdate = 2131559856;
            public final static int setting_common_settings = 2131559857;
            public final static int setting_dialog_logoff = 2131559862;
            public final static int setting_explain2 = 2131559866;
            public final static int setting_explain3 = 2131559867;
            public final static int setting_explain4 = 2131559868;
            public final static int setting_feedback = 2131559869;
            public final static int setting_helpupdate = 2131559870;
            public final static int setting_menu_sys_exit = 2131559871;
            public final static int setting_more = 2131559872;
            public final static int setting_more_apply = 2131559873;
            public final static int setting_more_soft = 2131559874;
            public final static int setting_my_app = 2131559875;
            public final static int setting_my_homepage = 2131559876;
            public final static int setting_officialwebsite = 2131559879;
            public final static int setting_quit_out_hint = 2131559880;
            public final static int setting_soft91 = 2131559882;
            public final static int setting_tab_more = 2131559884;
            public final static int setting_version_resume = 2131559894;
            public final static int setting_waiting_for_handler = 2131559896;
            public final static int setting_xy_app = 2131559897;
            public final static int setting_xy_setting = 2131559898;
      };
}
