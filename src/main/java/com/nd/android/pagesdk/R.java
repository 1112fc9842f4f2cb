package com.nd.android.pagesdk;

/**
 * 用于存放各种资源
 */
public final class R {

	public static final class id {
		public static final int wb_content = 0x7f0b00ad;
	}

	public static final class layout {
		public static final int app_facrory_common_webview_fragment = 0x7f04002a;
	}

	public static final class string {
		public static final int app_name = 0x7f0d0190;

	}

}
