/*
 * Contact-list display modes, each with a fixed integer code. getType maps a code back to its
 * mode.
 */
package com.nd.module_im.viewInterface.contact;

/**
 * 通讯录模式枚举
 */
public enum ContactDisplayType {
    /** 正常模式 */
    NORMAL(1),
    /** 转发模式 */
    TRANSFER(2),
    /** 单选用户模式 */
    SELECT_USER(3);

    private int mValue;

    ContactDisplayType(int type) {
        mValue = type;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Does a linear search over values. For example, getType(2) returns TRANSFER, while an unknown
     * code such as 4 returns null.
     */
    public static ContactDisplayType getType(int value) {
        for (ContactDisplayType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
