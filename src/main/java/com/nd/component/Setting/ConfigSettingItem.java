/*
 * Plain data; SettingManager files a row whose group is null under the empty group.
 */
package com.nd.component.Setting;

/**
 * One row of setting.json's "items": its group, its text and the page ("cmp://...") it opens.
 */
public class ConfigSettingItem {
    public String group;
    public String title;
    public String page;
}
