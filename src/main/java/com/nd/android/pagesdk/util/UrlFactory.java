/*
 * Builds a server root URL by filling a per-environment template with a domain.
 */
package com.nd.android.pagesdk.util;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 地址工厂
 */
public class UrlFactory {
	private final static String BASE_DEV_URL = "http://%s.dev.pages.example/";
	private final static String BASE_DEBUG_URL = "http://%s.debug.pages.example/";
	private final static String BASE_PRE_PRODUCT_URL = "http://%s.beta.pages.example/";
	private final static String BASE_PRODUCT_URL = "http://%s.social.pages.example/";

	/**
	 * @param domain [必选]域名，机构或者平台分配
	 * @param environment [必选]环境参数
	 */
	public static String getUrl(String domain, ProtocolConstant.ENV_TYPE environment) {
		String url;
		// DEV, TEST and PRE_FORMAL each pick their own template. FORMAL and any other constant
		// fall through to the production template. A null environment throws NullPointerException,
		// because switching on a null enum does.
		switch (environment) {
			case DEV:
				url = String.format(BASE_DEV_URL, domain);
				break;
			case TEST:
				url = String.format(BASE_DEBUG_URL, domain);
				break;
			case PRE_FORMAL:
				url = String.format(BASE_PRE_PRODUCT_URL, domain);
				break;
			case FORMAL:
				url = String.format(BASE_PRODUCT_URL, domain);
				break;
			default:
				url = String.format(BASE_PRODUCT_URL, domain);
				break;
		}
		return url;
	}
}
