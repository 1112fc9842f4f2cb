/*
 * Lenient text-to-number parsing, and quote escaping for SQLite literals.
 */
package com.nd.smartcan.commons.util.language;

/** String conversions. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The number in the text, or 0 when there is none. */
    public static int toInt(String s) {
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42. Any failure gives 0: null,
            // "1.5", "abc", or "3000000000", which is past int range.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in the text, or 0 when there is none. */
    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Makes text safe inside a single-quoted SQLite literal: quotes are doubled. */
    public static String sqliteEscape(String keyWord) {
        // "it's" becomes "it''s", and null becomes empty text.
        return keyWord == null ? "" : keyWord.replace("'", "''");
    }
}
