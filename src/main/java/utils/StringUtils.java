/*
 * String checks where a blank string counts as empty, unlike TextUtils.isEmpty.
 */
package utils;

public class StringUtils {

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
