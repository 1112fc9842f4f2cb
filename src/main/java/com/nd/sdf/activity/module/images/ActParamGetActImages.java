/*
 * A field holder for an activity image page query; offset and limit are strings, and orderby uses
 * ActivityConst.ORDERBY.
 */
package com.nd.sdf.activity.module.images;

import com.nd.sdf.activity.common.constant.ActivityConst;

/**
 * 获取活动图片的请求参数
 */
public class ActParamGetActImages {
    public String activityId;
    public String offset;
    public String limit;
    /** 按创建时间排序，空时为降序 */
    public ActivityConst.ORDERBY orderby;
}
