/*
 * Singleton registry of the entries shown in the contact list, filtered by display mode. Each item
 * is registered once and then offered to a mode only when its isEnable accepts that mode.
 */
package com.nd.module_im.viewInterface.contact;

import java.util.ArrayList;

/**
 * 通讯录的展示项工厂类
 */
public enum ContactDisplayItemFactory {
    instance;

    private ArrayList<IContactDisplayItem> mItems;

    private ContactDisplayItemFactory() {
        mItems = new ArrayList<IContactDisplayItem>();
    }

    /**
     * 注册一个展示项
     * 
     * @param item 展示项
     */
    public void registerDisplayItem(IContactDisplayItem item) {
        // contains relies on equals, and each item class shown here counts any instance of the
        // same class as equal, so a second instance of an already registered class is ignored.
        if (!mItems.contains(item)) {// 如果不存在就添加
            mItems.add(item);
        }
    }

    /**
     * 获得当前所有已注册注册的展示项
     * 
     * @param type 类型
     * @return 注册的预期展示项
     */
    public ArrayList<IContactDisplayItem> getDisplayItems(
            ContactDisplayType type) {
        ArrayList<IContactDisplayItem> temp = null;
        // When nothing is registered, the internal empty list itself is returned; otherwise a new
        // list holds only the items enabled for the given type.
        if (mItems.isEmpty()) {
            temp = mItems;
        } else {
            temp = new ArrayList<IContactDisplayItem>();
            for (IContactDisplayItem item : mItems) {
                if (item.isEnable(type)) {
                    temp.add(item);
                }
            }
        }

        return temp;
    }

}
