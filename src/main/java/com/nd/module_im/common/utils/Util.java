package com.nd.module_im.common.utils;

public class Util {

	/**
	 * The default "/" is used when the property is absent.
	 */
	public static final char separatorChar = System.getProperty("file.separator", "/").charAt(0);

	/**
	 * The system-dependent path-separator character. This field is
	 * initialized to contain the first character of the value of the system
	 * property <code>path.separator</code>. On Unix systems, the value of this
	 * field is ':'; on Microsoft Windows systems it is ';'.
	 */
	public static final char pathSeparatorChar = System.getProperty("path.separator", ":").charAt(0);

	/**
	 * The system-dependent default name-separator character, represented as
	 * a string for convenience. This string contains a single character,
	 * namely {@link #separatorChar}.
	 */
	public static final String separator = String.valueOf(separatorChar);

	/**
	 * The system-dependent path-separator character, represented as a
	 * string for convenience. This string contains a single character, namely {@link #pathSeparatorChar}.
	 */
	public static final String pathSeparator = String.valueOf(pathSeparatorChar);

	/**
	 * Get full path name.
	 * @param strPath string representing a full path of a file.
	 * @return name portion of the full path
	 */
	public static String getFilePathName(String strPath) {
		String strLocalPath;
		String strLocalSeparator = separator;
		// Only the platform separator is searched for, so a path using the other slash style is
		// returned whole.
		int nIndexAt = strPath.lastIndexOf(strLocalSeparator);
		if (nIndexAt >= 0)
			strLocalPath = strPath.substring(nIndexAt + 1, strPath.length());
		else
			strLocalPath = strPath;

		return strLocalPath;
	}

	private static final long KB_SIZE = 1024;
	private static final long MB_SIZE = KB_SIZE * 1024;
	private static final long GB_SIZE = MB_SIZE * 1024;

	/**
	 * Uses binary units with one decimal place, for example 1536 gives "1.5K".
	 */
	public static String getSize(long fileS) {
		String fileSStr;
		if (fileS >= GB_SIZE) {
			fileSStr = String.format("%.1fG", (float)fileS / (float)GB_SIZE);
		} else if (fileS >= MB_SIZE) {
			fileSStr = String.format("%.1fM", (float)fileS / (float)MB_SIZE);
		} else if (fileS >= KB_SIZE) {

			fileSStr = String.format("%.1fK", (float)fileS / (float)KB_SIZE);
		} else {
			fileSStr = fileS + "B";
		}
		// Drops a trailing ".0", so 2048 gives "2K". This works only when the locale uses '.' as
		// the decimal point, and it removes the first ".0" anywhere in the string.
		return fileSStr.replace(".0", "");
	}
}
