/*
 * Shortens official-account names for display, returning an empty string for null and cutting
 * names longer than MAX_NAME_LENGTH.
 */
package com.nd.module_im.psp.ui.tool;

/**
 * 公众号显示用的工具
 */
public final class PspUtils {

    private static final int MAX_NAME_LENGTH = 16;

    private PspUtils() {
    }

    /**
     * The account name as a prompt shows it: "" for null, cut to 16 characters with an ellipsis.
     */
    public static String getProperName(String pspName) {
        if (pspName == null) {
            return "";
        }
        if (pspName.length() > MAX_NAME_LENGTH) {
            // A 20-character name becomes its first 16 characters plus one ellipsis character, 17
            // in all; a name of exactly 16 comes back unchanged.
            return pspName.substring(0, MAX_NAME_LENGTH) + "…";
        }
        return pspName;
    }
}
