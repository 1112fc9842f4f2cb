/*
 * Lists the purposes of an SMS verification code, each tied to its op_type request value.
 */
package com.nd.smartcan.accountclient.core;

/**
 * 短信验证码的用途，id 为请求中的 op_type.
 */
public enum SMSOpType {
    /** 注册. */
    REGISTER("0"),
    /** 重置密码. */
    RESETPWD("1");

    /**
     * The string is sent as is in the request, not the ordinal.
     */
    public final String id;

    SMSOpType(String id) {
        this.id = id;
    }
}
