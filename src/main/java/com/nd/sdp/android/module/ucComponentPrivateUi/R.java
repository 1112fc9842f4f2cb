package com.nd.sdp.android.module.ucComponentPrivateUi;

/**
 * app的Id生成类
 * 
 */
public final class R {
	public static final class attr {
		/**
		 * 可以配置的自定义控件属性
		 */
		public static final int uc_component_leftBtnBackground=0x7f0100e2;
		public static final int uc_component_leftBtnHeight=0x7f0100e6;
		public static final int uc_component_leftBtnText=0x7f0100e3;
		public static final int uc_component_leftBtnTextColor=0x7f0100e4;
		public static final int uc_component_leftBtnWidth=0x7f0100e5;
		public static final int uc_component_rightBtnBackground=0x7f0100eb;
		public static final int uc_component_rightBtnHeight=0x7f0100ef;
		public static final int uc_component_rightBtnText=0x7f0100ec;
		public static final int uc_component_rightBtnTextColor=0x7f0100ed;
		public static final int uc_component_rightBtnWidth=0x7f0100ee;
		public static final int uc_component_showLeftBtn=0x7f0100e1;
		public static final int uc_component_showRightBtn=0x7f0100ea;
		public static final int uc_component_titleBackground=0x7f0100e0;
		public static final int uc_component_titleText=0x7f0100e7;
		public static final int uc_component_titleTextBackground=0x7f0100e9;
		public static final int uc_component_titleTextColor=0x7f0100e8;
	}

	public static final class color {
		public static final int bg_color=0x7f090020;
		public static final int black=0x7f090021;
		public static final int blue=0x7f090022;
		public static final int common_dark_gray=0x7f090044;
		public static final int common_light_gray=0x7f090045;
		public static final int gray_line=0x7f090067;
		public static final int orange=0x7f0900b7;
		public static final int transparent=0x7f0900d7;
		public static final int uc_component_seperator_line=0x7f0900d9;
		public static final int uc_component_transparent=0x7f0900da;
		public static final int white=0x7f0900fc;
	}

	public static final class dimen {
		/* 经常用到的尺寸
		 */
		public static final int dip_size_10=0x7f0a002f;
		public static final int dip_size_12=0x7f0a0030;
		public static final int dip_size_25=0x7f0a0031;
		public static final int dip_size_50=0x7f0a0032;
		public static final int sp10=0x7f0a0089;
		public static final int sp12=0x7f0a008a;
		public static final int sp14=0x7f0a008b;
		public static final int sp16=0x7f0a008c;
	}

	public static final class drawable {
		/** 默认用户头像 */
		public static final int uc_component_avatar_default=0x7f02038b;
		public static final int uc_component_bg_toast=0x7f02038c;
		/** 登录界面上 清除按钮 */
		public static final int uc_component_btn_clear=0x7f02038d;
		/** 登录界面上登录/注册/完成按钮 */
		public static final int uc_component_btn_normal=0x7f02038e;
		public static final int uc_component_btn_pressed=0x7f02038f;
		public static final int uc_component_btn_selector=0x7f020390;
		public static final int uc_component_btn_unabled=0x7f020391;
		public static final int uc_component_icon_loading_white=0x7f020392;
		/** login 窗体 全美图背景 */
		public static final int uc_component_logo_login=0x7f020393;
		public static final int uc_component_pb_login=0x7f020394;
		public static final int uc_component_title_btn_go_back=0x7f020395;
		/** 找回密码 修改密码 完成按钮 */
		public static final int uc_component_title_btn_yes=0x7f020396;
	}

	public static final class id {
		/** Size/position containing view to match its content
		 */
		public static final int matchContent=0x7f0b000e;
		public static final int wrapContent=0x7f0b000f;
	}

	public static final class string {
		public static final int app_name_ucComponentPrivateUi=0x7f0d0193;
	}

	/**
	 * 可以配置的自定义控件属性
	 */
	public static final class styleable {
		public static final int[] UcActivityTitle={0x7f0100e0, 0x7f0100e1,
				0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6,
				0x7f0100e7, 0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb,
				0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef};
		public static final int UcActivityTitle_uc_component_leftBtnBackground=2;
		public static final int UcActivityTitle_uc_component_leftBtnHeight=6;
		public static final int UcActivityTitle_uc_component_leftBtnText=3;
		public static final int UcActivityTitle_uc_component_leftBtnTextColor=4;
		public static final int UcActivityTitle_uc_component_leftBtnWidth=5;
		public static final int UcActivityTitle_uc_component_rightBtnBackground=11;
		public static final int UcActivityTitle_uc_component_rightBtnHeight=15;
		public static final int UcActivityTitle_uc_component_rightBtnText=12;
		public static final int UcActivityTitle_uc_component_rightBtnTextColor=13;
		public static final int UcActivityTitle_uc_component_rightBtnWidth=14;
		public static final int UcActivityTitle_uc_component_showLeftBtn=1;
		public static final int UcActivityTitle_uc_component_showRightBtn=10;
		public static final int UcActivityTitle_uc_component_titleBackground=0;
		public static final int UcActivityTitle_uc_component_titleText=7;
		public static final int UcActivityTitle_uc_component_titleTextBackground=9;
		public static final int UcActivityTitle_uc_component_titleTextColor=8;
	}

	public static final class style {
		public static final int Transparent=0x7f0e0018;
	}
}
