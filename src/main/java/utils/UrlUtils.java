/*
 * Checks, parses and normalizes URL strings. WEB_URL backs the two boolean tests, the uid and key
 * readers split on "?uid=" and "&k=" markers, and the builders add a scheme or a file prefix when
 * one is missing.
 */
package utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
	/**
	 * Needs an http, https or rtsp scheme (any case), then host characters, then at least one path
	 * character.
	 */
	public static final Pattern WEB_URL = Pattern
			.compile(
					"(?:(http|https|rtsp):\\/\\/)[\\w+\\-\\.]+[\\w+\\-]([\\w\\/+=%&\\.~?!\\:\\-#\\,\\;]+)",
					Pattern.CASE_INSENSITIVE);

	public static boolean isUrl(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		Matcher matcher = WEB_URL.matcher(s);
		// find() succeeds when a URL occurs anywhere in the text, not only when it is the whole
		// string.
		return matcher.find();
	}
	
	public static String getKey(String s){
		// For "a?uid=5&k=abc" the pieces are "a?uid=5" and "k=abc", giving "abc"; with no "&" the
		// indexing fails and "" is kept.
		String[] split = s.split("&");
		String k = "";
		try {
			k = split[1].replace("k=", "");	
		} catch (Exception e) {
		}
		return k;
	}
	
	public static boolean isHtml(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		Matcher matcher = WEB_URL.matcher(s);
		return matcher.find();
	}

	private static final String TAG = "UrlUtils";
	private static final String UID_TAG = "?uid=";
	private static final String KEY_TAG = "&k=";

	/**
	 * 从域名链接中获取uid
	 * 
	 * @param src1
	 * @return uid
	 */
	public static long getUidFromUrl(String src1) {
		int key1Index = src1.indexOf(UID_TAG);
		int key2Index = src1.indexOf(KEY_TAG);
		long uid = 0;

		// For "x?uid=42&k=z" the text between the markers is "42". If "&k=" comes first, or the
		// text is not a number, the exception is caught and 0 is returned.
		if (key1Index >= 0 && key2Index >= 0) {
			try {
				String var = src1.substring(key1Index + UID_TAG.length(),
						key2Index);
				uid = Long.parseLong(var);
			} catch (StringIndexOutOfBoundsException e) {
				Log.e(TAG, "get uid index out of bounds");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return uid;
	}

	/**
	 * 补全url, 如果不是http://开头, 添加http://
	 * 
	 * @param url
	 */
	public static String completeUrl(String url) {
		String ret;
		if (TextUtils.isEmpty(url)) {
			ret = "";
		} else {
			// Lower- or capital-case ftp, and URLs that URLUtil treats as network URLs, are kept
			// unchanged.
			if (url.startsWith("ftp") || url.startsWith("Ftp")
					|| URLUtil.isNetworkUrl(url)) {
				ret = url;
			} else {
				ret = "http://" + url;
			}
		}

		return ret;
	}

	private static final String GOOD_IRI_CHAR = "a-zA-Z0-9";

	/**
	 * 增加url前缀, 如果不是http:// https:// rtsp 开头, 则增加http:// TODO: 更好的域名对待办法
	 * 
	 * @param url
	 */
	public static final String makeUrl(String url) {
		String[] defaultSchemes = { "http://", // HTTP
				"https://", // HTTPS
				"rtsp://" }; // RTSP
		if (url.startsWith("ftp") || url.startsWith("Ftp")) {
			// no need check uri for ftp
			return url;
		}

		boolean hasSupportedScheme = false;
		for (String scheme : defaultSchemes) {
			if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
				hasSupportedScheme = true;
				if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
					// almost matched, but some letters in wrong case.
					url = scheme + url.substring(scheme.length());
				}

				break;
			}
		}

		if (!hasSupportedScheme) {
			url = defaultSchemes[0] + url;
		}

		return url;
	}

	/**
	 * 转换 一个普通的本地文件路径成为一个文件url
	 */
	public static String getFileUri(String path) {
		return "file://" + path;
	}
}
