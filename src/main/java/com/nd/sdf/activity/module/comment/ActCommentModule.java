package com.nd.sdf.activity.module.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 活动评论（发表评论的回包）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActCommentModule {
}
