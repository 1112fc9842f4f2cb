/*
 * Each list is stored by typeValue rather than by ordinal, so these numbers must stay fixed for
 * rows already cached.
 */
package com.nd.android.weiboui.constant;

/**
 * The microblog lists cached per signed-in user (tb_weibo_info's weibo_request_from).
 */
public enum MicroblogListType {
    /** 广场 */
    SQUARE(0),
    /** 个人 */
    PERSON(1),
    /** 话题 */
    TOPIC(2);

    public final int typeValue;

    MicroblogListType(int typeValue) {
        this.typeValue = typeValue;
    }
}
