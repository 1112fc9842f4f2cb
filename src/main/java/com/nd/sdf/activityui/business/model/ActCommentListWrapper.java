/*
 * Immutable holder that wraps a comment list result, set once at construction and returned as is.
 */
package com.nd.sdf.activityui.business.model;

import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;

/**
 * 评论列表结果的包装
 */
public class ActCommentListWrapper {

    private final CmtIrtCommentList mList;

    public ActCommentListWrapper(CmtIrtCommentList list) {
        mList = list;
    }

    public CmtIrtCommentList getList() {
        return mList;
    }
}
