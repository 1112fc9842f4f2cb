/*
 * Listener told which comment the user chose to delete.
 */
package com.nd.sdf.activityui.ui.uiInterface;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;

/**
 * 删除评论的监听
 */
public interface IDeleteCommentListener {

    void onDeleteComment(CmtIrtComment comment);
}
