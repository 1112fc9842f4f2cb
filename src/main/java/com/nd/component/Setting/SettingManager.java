/*
 * A lazily built singleton that gathers setting rows into a map from group name to rows, keeping
 * groups and rows in registration order. Registering, clearing and reading are synchronized on the
 * instance. The header and footer provider is a plain field, set and read without the lock.
 */
package com.nd.component.Setting;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the setting screen, grouped by their group name in the order they were registered,
 * and the app's own header and footer views for it.
 */
public final class SettingManager {
    private static volatile SettingManager mManager;

    private final Map<String, List<ConfigSettingItem>> mItemMap = new LinkedHashMap<String, List<ConfigSettingItem>>();
    private ISetHeaderFooter mISetHeaderFooter;

    /**
     * Views the app puts above and below the setting groups.
     */
    public interface ISetHeaderFooter {
        View getHeaderView(Context context);

        View getFooterView(Context context);
    }

    private SettingManager() {
    }

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static SettingManager instance() {
        if (mManager == null) {
            synchronized (SettingManager.class) {
                if (mManager == null) {
                    mManager = new SettingManager();
                }
            }
        }
        return mManager;
    }

    public synchronized void registerItem(ConfigSettingItem item) {
        if (item == null) {
            return;
        }
        // A null group and "" share one list. A second row with group "A" joins the list made for
        // the first one.
        String group = item.group == null ? "" : item.group;
        List<ConfigSettingItem> list = mItemMap.get(group);
        if (list == null) {
            list = new ArrayList<ConfigSettingItem>();
            mItemMap.put(group, list);
        }
        list.add(item);
    }

    public synchronized void clear() {
        mItemMap.clear();
    }

    public synchronized Map<String, List<ConfigSettingItem>> getItemMap() {
        // The map is copied but its lists are shared, so changing a returned list changes the
        // registered rows.
        return new LinkedHashMap<String, List<ConfigSettingItem>>(mItemMap);
    }

    public ISetHeaderFooter getISetHeaderFooter() {
        return mISetHeaderFooter;
    }

    public void setISetHeaderFooter(ISetHeaderFooter setHeaderFooter) {
        mISetHeaderFooter = setHeaderFooter;
    }
}
