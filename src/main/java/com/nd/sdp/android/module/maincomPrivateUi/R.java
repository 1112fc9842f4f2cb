package com.nd.sdp.android.module.maincomPrivateUi;

public final class R {
	public static final class drawable {
		public static final int maincomponent_btn_del = 0x7f02030a;
		public static final int maincomponent_btn_gray_bg = 0x7f02030b;
		public static final int maincomponent_btn_gray_normal = 0x7f02030c;
		public static final int maincomponent_btn_gray_selected = 0x7f02030d;
		public static final int maincomponent_btn_yellow_bg = 0x7f02030e;
		public static final int maincomponent_btn_yellow_normal = 0x7f02030f;
		public static final int maincomponent_btn_yellow_selected = 0x7f020310;
		public static final int maincomponent_dialog_bg = 0x7f020311;
		public static final int maincomponent_download_icon = 0x7f020312;
		public static final int maincomponent_new_tag = 0x7f020313;
		public static final int maincomponent_progress_bg = 0x7f020314;
		public static final int maincomponent_progress_color = 0x7f020315;
		public static final int maincomponent_red_round_bg = 0x7f020316;
		public static final int maincomponent_setting_arrow = 0x7f020317;
		public static final int maincomponent_setting_exit_normal = 0x7f020318;
		public static final int maincomponent_setting_exit_normal_selected = 0x7f020319;
		public static final int maincomponent_setting_exit_selected = 0x7f02031a;
		public static final int maincomponent_setting_item_bg = 0x7f02031b;
		public static final int maincomponent_setting_list_bg = 0x7f02031c;
		public static final int maincomponent_setting_separateline_horizontal = 0x7f02031d;
		public static final int maincomponent_tab_msgcount_bg = 0x7f02031e;
		public static final int maincomponent_title_btn_go_back = 0x7f02031f;
		public static final int maincomponent_trans_progress_bg = 0x7f020320;
	}

	public static final class dimen {
		/** 字体大小
			*/
		public static final int maincomponent_10sp = 2131361888; // 0x7f0a0060
		public static final int maincomponent_12sp = 2131361889; // 0x7f0a0061
		public static final int maincomponent_14sp = 2131361890; // 0x7f0a0062
		public static final int maincomponent_16sp = 2131361891; // 0x7f0a0063
		public static final int maincomponent_20sp = 2131361892; // 0x7f0a0064
		public static final int maincomponent_5sp = 2131361893; // 0x7f0a0065
		/** 应用的内边距和边框尺寸。
			*/
		public static final int maincomponent_dp10 = 2131361894; // 0x7f0a0066
		public static final int maincomponent_dp12 = 2131361895; // 0x7f0a0067
		public static final int maincomponent_dp15 = 2131361896; // 0x7f0a0068
		public static final int maincomponent_dp18 = 2131361897; // 0x7f0a0069
		public static final int maincomponent_dp2 = 2131361898; // 0x7f0a006a
		public static final int maincomponent_dp20 = 2131361899; // 0x7f0a006b
		public static final int maincomponent_dp25 = 2131361900; // 0x7f0a006c
		public static final int maincomponent_dp3 = 2131361901; // 0x7f0a006d
		public static final int maincomponent_dp30 = 2131361902; // 0x7f0a006e
		public static final int maincomponent_dp50 = 2131361903; // 0x7f0a006f
		public static final int maincomponent_dp6 = 2131361904; // 0x7f0a0070
		public static final int maincomponent_dp73 = 2131361905; // 0x7f0a0071
		public static final int maincomponent_dp8 = 2131361906; // 0x7f0a0072
	}

	public static final class color {
		public static final int black = 2131296289; // 0x7f090021
		public static final int blue = 2131296290; // 0x7f090022
		public static final int gray = 2131296358; // 0x7f090066
		public static final int grey_bg = 2131296362; // 0x7f09006a
		public static final int home_message_item_bg_selected = 2131296397; // 0x7f09008d
		public static final int main_foot_text_press = 2131296425; // 0x7f0900a9
		public static final int mc_dialog_content = 2131296426; // 0x7f0900aa
		public static final int mc_dialog_title = 2131296427; // 0x7f0900ab
		public static final int maincomponent__foot_text_color = 2131296513; // 0x7f090101
		public static final int source_font = 2131296457; // 0x7f0900c9
		public static final int tab_tip_bg = 2131296458; // 0x7f0900ca
		public static final int title_font = 2131296468; // 0x7f0900d4
		public static final int title_page_indicator = 2131296469; // 0x7f0900d5
		public static final int transparent = 2131296471; // 0x7f0900d7
		public static final int white = 2131296508; // 0x7f0900fc
	}

	public static final class string {
		public static final int app_name_maincomPrivateUi = 2131558802;
	}

	public static final class style {
		/** Application theme.
			*/
		public static final int AppBaseTheme = 2131623938; // 0x7f0e0002
		public static final int AppTheme = 2131623939; // 0x7f0e0003
		public static final int jay_main_foot_count = 2131624020; // 0x7f0e0054
		public static final int main_foot_tab_title = 2131624022; // 0x7f0e0056
		public static final int setting_img = 2131624030; // 0x7f0e005e
		public static final int setting_layout_item = 2131624031; // 0x7f0e005f
		public static final int setting_txt = 2131624035; // 0x7f0e0063
		public static final int task_separateline_horizontal = 2131624039; // 0x7f0e0067
	}

	
}
