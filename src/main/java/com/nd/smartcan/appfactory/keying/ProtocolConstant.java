/*
 * Collects the string keys, numeric environment codes and enums shared by the app factory protocol
 * code. The INT_ codes are turned into ENV_TYPE values by ProtocolUtils.getEnvByKey, which returns
 * UNKNOWN for any code not listed here.
 */
package com.nd.smartcan.appfactory.keying;

public final class ProtocolConstant {
    public static final String ID_APP_FACTORY_SYSTEM_EVENT_COM = "KEY_APP_FACTORY_SystemEventCom_ID";
    public static final String KEY_EVENT_REGISTER_SYNC = "1";
    public static final String KEY_EVENT_REGISTER_ASYNC = "1";
    public static final String KEY_COMPONENT_MANAGER = "cmp";
    public static final String KEY_HTML_PAGE_MANAGER = "html";
    public static final String KEY_ADAPTER_LONIN_EVENT = "KEY_ADAPTER_LONIN_EVENT";
    public static final String KEY_ADAPTER_LONIN_OUT_EVENT = "KEY_ADAPTER_LONIN_OUT_EVENT";
    public static final String KEY_IS_NETWORK_CONNECTIVITY = "key_is_network_connection";

    /**
     * getEnvByKey matches these codes case by case, so the numbers, not their order here, decide
     * the mapping; UNKNOWN has no code of its own.
     */
    public static final int INT_DEV = 1;                // 开发环境
    public static final int INT_TEST = 2;               // 测试环境
    public static final int INT_PRESSUER_TEST = 6;      // 压力测试环境
    public static final int INT_INTEGRATION = 7;        // 集成环境
    public static final int INT_FORMAL = 8;             // 正式环境
    public static final int INT_PRE_FORMAL = 5;         // 预正式环境
    public static final int INT_FORMAL_B = 9;           // 正式环境-外部合作使用

    // 环境类型
    public enum ENV_TYPE {
        DEV,                // 开发环境
        TEST,               // 测试环境
        PRESSUER_TEST,      // 压力测试环境
        INTEGRATION,        // 集成环境
        FORMAL,             // 正式环境
        FORMAL_B,           // 正式环境－外部合作使用
        UNKNOWN,            // 未知类型
        PRE_FORMAL,         // 预正式环境
    }

    public static enum TYPE_BADGET {
        HAVE_MSG, NOT_MSG
    }


    /**
     * 协议类型
     */
    public enum TYPE_PROTOCOL {
        COMPONENT(KEY_COMPONENT_MANAGER),     // 组件协议标识，用于加载组件
        HTML(KEY_HTML_PAGE_MANAGER);

        /**
         * Short key returned by toString, so COMPONENT prints as "cmp" and HTML as "html" rather
         * than as the enum names.
         */
        private String mType;
        TYPE_PROTOCOL(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }



    /**
     * Private so the class only holds constants and cannot be instantiated from outside.
     */
    private ProtocolConstant() {
        // do nothing
    }


}
