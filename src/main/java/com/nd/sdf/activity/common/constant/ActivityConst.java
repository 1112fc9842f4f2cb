/*
 * Constants for the activity SDK; ORDERBY maps each sort direction to the lowercase string desc or
 * asc.
 */
package com.nd.sdf.activity.common.constant;

/**
 * 活动sdk常量
 */
public final class ActivityConst {

    private ActivityConst() {
    }

    /**
     * 排序方向
     */
    public enum ORDERBY {
        DESC("desc"), ASC("asc");

        private final String mStrValue;

        ORDERBY(String strValue) {
            mStrValue = strValue;
        }

        /**
         * Returns the lowercase text, for example "desc" for DESC.
         */
        public String getStrValue() {
            return mStrValue;
        }
    }
}
