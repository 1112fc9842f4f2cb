/*
 * Lists the account-server environments, each tied to an integer code, and maps codes back to
 * constants through a SparseArray that every constructor fills.
 */
package com.nd.smartcan.accountclient;

import android.util.SparseArray;

/**
 * 账号环境类.
 */
public enum UCEnv {

    /**
     * 正式服务器环境.
     */
    Product (0),

    /**
     * 开发环境.
     * @deprecated
     */
    @Deprecated
    Development(1),

    /**
     * 测试环境.
     * @deprecated
     */
    @Deprecated
    Test    (2),

    /**
     * QA环境.
     * @deprecated
     */
    @Deprecated
    QA(3),

    /**
     * 预服务器环境.
     */
    PreProduct(4);

    /**
     * 实际值.
     */
    private int intValue;

    /**
     * 枚举值和实际值映射集合.
     */
    private static SparseArray<UCEnv> mappings;

    /**
     * 获取枚举值和实际值映射集合.
     * @return 枚举值和实际值映射集合.
     */
    private static synchronized SparseArray<UCEnv> getMappings() {
        // Created lazily because enum constructors run before static field initializers; an
        // initializer here would run later and discard the entries.
        if (mappings == null) {
            mappings = new SparseArray<UCEnv>();
        }

        return mappings;
    }

    /**
     * 构造函数.
     * 放入枚举值和实际值映射集合
     * @param value 实际值
     */
    private UCEnv(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    /**
     * 获取实际值.
     * @return 实际值
     */
    public int getValue() {
        return intValue;
    }

    /**
     * 实际值转换为枚举值.
     * @param value 实际值
     * @return 枚举值
     */
    public static UCEnv forValue(int value) {
        // Unknown codes return null: forValue(4) gives PreProduct, forValue(9) gives null.
        return getMappings().get(value);
    }
}
