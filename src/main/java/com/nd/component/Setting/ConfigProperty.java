/*
 * Holds the setting screen's configuration as filled from JSON and turns each colour string into a
 * colour int on every getter call. Sizes default to 18 for the title and 14 for groups, and
 * displayLogout defaults to false.
 */
package com.nd.component.Setting;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * setting.json's "properties": the title, the colours ("#RRGGBB") and font sizes of the setting
 * screen, and whether it shows the logout button.
 */
public class ConfigProperty {
    public String title;
    public String titleBgColor;
    public float titleFontSize = 18;
    public String titleFontColor;
    public String bodyBgColor;
    public float groupFontSize = 14;
    public String groupFontColor;
    public boolean displayLogout;

    /**
     * A null, empty or unparsable value gives the default. " #ff0000 " is trimmed and parsed,
     * while "#ff00" or "abc" falls back to defaultColor.
     */
    private static int color(String value, int defaultColor) {
        try {
            return TextUtils.isEmpty(value) ? defaultColor : Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public String getTitle() {
        return title;
    }

    public int getTitleBGColor() {
        return color(titleBgColor, Color.WHITE);
    }

    public float getTitleFontSize() {
        return titleFontSize;
    }

    public int getTitleFontColor() {
        return color(titleFontColor, Color.BLACK);
    }

    public int getBodyBackgroundColor() {
        return color(bodyBgColor, Color.WHITE);
    }

    public float getGroupFontSize() {
        return groupFontSize;
    }

    public int getGroupFontColor() {
        return color(groupFontColor, Color.GRAY);
    }

    public boolean isDisplayLogout() {
        return displayLogout;
    }
}
