/*
 * REST access to the comment resource. Each method builds a URL under "${CmtIrtUrl}comments", then
 * calls the inherited RestDao post, get or delete with the class to read the reply into. Every
 * method but createComment also logs the URL and elapsed time through CmtIrtSdkLog. Per-object and
 * per-user lists page by the last seen comment id (max_cmt_id) plus $limit, while quick comments
 * page by page number and size. The batch lookup posts the object ids and parses the raw JSON
 * reply itself into a map of comment lists.
 */
package com.nd.android.cmtirt.dao.comment;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtQuickCommentList;
import com.nd.android.cmtirt.common.CmtIrtConstDefine;
import com.nd.android.cmtirt.common.CmtIrtConstDefine.CommentNameConst;
import com.nd.android.cmtirt.common.CmtIrtConstDefine.UrlKeyConst;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.dao.counter.bean.CmtIrtObjectIds;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type argument is the post body bean; each call below names its own response class.
 */
public class CmtIrtCommentDao extends RestDao<CmtIrtPostComment> {

    @Override
    protected String getResourceUri() {
        // There is no slash between the placeholder and "comments", so the bound base URL must end
        // in '/', as the default in CmtIrtConfigManager does.
        return CmtIrtConstDefine.UrlResourceConst.URL_RESOURCE_CONTENT + "comments";
    }

    /**
     * 发送评论
     *
     * @param postComment
     * @return
     * @throws DaoException
     */
    public CmtIrtComment createComment(CmtIrtPostComment postComment) throws DaoException {
        // Unlike the other methods, this one records no start time and writes no log entry.
        return post(getResourceUri(), postComment, null, CmtIrtComment.class);
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @return
     * @throws DaoException
     */
    public CmtIrtComment deleteComment(String commentId) throws DaoException {
        // The start time is taken before the URL is built, so the logged duration covers building
        // the URL and the request.
        long startTime = System.currentTimeMillis();
        StringBuilder strBuilder = new StringBuilder(getResourceUri());
        // The id is appended without encoding; for example, "abc" gives ${CmtIrtUrl}comments/abc.
        strBuilder.append("/").append(commentId);
        String url = strBuilder.toString();
        CmtIrtComment ret = delete(url, null, CmtIrtComment.class);
        CmtIrtSdkLog.writeLog(url, startTime);
        return ret;
    }

    /**
     * 查询对象的评论列表
     *
     * @param bizType
     * @param objectId
     * @param maxCmtId
     * @param size
     * @param getTotalCount
     * @return
     * @throws DaoException
     */
    public CmtIrtCommentList getObjectCommentList(String bizType, String objectId, long maxCmtId, int size, boolean getTotalCount) throws DaoException {
        long startTime = System.currentTimeMillis();
        StringBuilder strBuilder = new StringBuilder(getResourceUri());
        // Example: bizType "blog", objectId "42", maxCmtId 0, size 20, getTotalCount true gives
        // ${CmtIrtUrl}comments/list/toobj/blog/42?max_cmt_id=0&$limit=20&$count=true, with no URL
        // encoding of the values.
        strBuilder.append("/").append(CommentNameConst.COMMENT_LIST)
                .append("/").append(UrlKeyConst.TOOBJ)
                .append("/").append(bizType)
                .append("/").append(objectId)
                .append("?").append(UrlKeyConst.MAX_CMT_ID).append("=").append(maxCmtId)
                .append("&").append(UrlKeyConst.$LIMIT).append("=").append(size)
                .append("&").append(UrlKeyConst.$COUNT).append("=").append(getTotalCount);
        String url = strBuilder.toString();
        // A DaoException thrown by get propagates before the log line, so only completed requests
        // are logged.
        CmtIrtCommentList ret = get(url, null, CmtIrtCommentList.class);
        CmtIrtSdkLog.writeLog(url, startTime);
        return ret;
    }

    /**
     * 获得我所有收到的评论列表
     *
     * @param uid           获取评论的用户ID
     * @param bizType       接收评论的对象类型的过滤条件. 如果不是空，则只获取特定的对象类型的评论
     * @param maxCmtId      查询评论列表时评论ID起始值(>maxCommentId)。 默认：0，表示第一页
     * @param size          每页评论数量
     * @param getTotalCount 评论总数标识
     * @return
     * @throws DaoException
     */
    public CmtIrtCommentList getUserReceivedCommentList(long uid, String bizType, long maxCmtId, int size, boolean getTotalCount) throws DaoException {
        long startTime = System.currentTimeMillis();
        StringBuilder strBuilder = new StringBuilder(getResourceUri());
        // Same layout with tome and the uid in place of the object id. An empty bizType yields
        // "tome//uid", and a null one is appended as the text "null".
        strBuilder.append("/").append(CommentNameConst.COMMENT_LIST)
                .append("/").append(UrlKeyConst.TOME)
                .append("/").append(bizType)
                .append("/").append(uid)
                .append("?").append(UrlKeyConst.MAX_CMT_ID).append("=").append(maxCmtId)
                .append("&").append(UrlKeyConst.$LIMIT).append("=").append(size)
                .append("&").append(UrlKeyConst.$COUNT).append("=").append(getTotalCount);
        String url = strBuilder.toString();
        CmtIrtCommentList ret = get(url, null, CmtIrtCommentList.class);
        CmtIrtSdkLog.writeLog(url, startTime);
        return ret;
    }

    /**
     * 获得我所有发出的点评列表
     *
     * @param uid           获取评论的用户ID
     * @param bizType       接收评论的对象类型的过滤条件. 如果不是空，则只获取特定的对象类型的点评
     * @param maxCmtId      查询点评列表时点评ID起始值(>maxCommentId)。
     * @param size          每页评论数量
     * @param getTotalCount 点评总数标识
     * @return
     * @throws DaoException
     */
    public CmtIrtCommentList getUserSendCommentList(long uid, String bizType, long maxCmtId, int size, boolean getTotalCount) throws DaoException {
        long startTime = System.currentTimeMillis();
        StringBuilder strBuilder = new StringBuilder(getResourceUri());
        // Mirrors the received list but uses the byme segment, so the uid selects comments the
        // user sent.
        strBuilder.append("/").append(CommentNameConst.COMMENT_LIST)
                .append("/").append(UrlKeyConst.BYME)
                .append("/").append(bizType)
                .append("/").append(uid)
                .append("?").append(UrlKeyConst.MAX_CMT_ID).append("=").append(maxCmtId)
                .append("&").append(UrlKeyConst.$LIMIT).append("=").append(size)
                .append("&").append(UrlKeyConst.$COUNT).append("=").append(getTotalCount);
        String url = strBuilder.toString();
        CmtIrtCommentList ret = get(url, null, CmtIrtCommentList.class);
        CmtIrtSdkLog.writeLog(url, startTime);
        return ret;
    }

    /**
     * 通过业务类型批量拉取业务对象的评论列表
     *
     * @param IObjects      业务对象列表
     * @param size          获取评论数量
     * @param getTotalCount 评论总数标识
     * @return
     * @throws DaoException
     */
    public Map<String, CmtIrtCommentList> getObjectCommentList(String bizType, List<String> IObjects, int size, boolean getTotalCount) throws DaoException {
        long startTime = System.currentTimeMillis();
        Map<String, CmtIrtCommentList> returnMap = new HashMap<String, CmtIrtCommentList>();
        // A null or empty id list returns an empty map at once, with no request and no log entry.
        if (IObjects == null || IObjects.isEmpty()) {
            return returnMap;
        }

        // No object id or max_cmt_id goes in the path, since the ids travel in the POST body and
        // no paging offset is sent.
        StringBuilder strBuilder = new StringBuilder(getResourceUri());
        strBuilder.append("/").append(CommentNameConst.COMMENT_LIST)
                .append("/").append(UrlKeyConst.TOOBJ)
                .append("/").append(bizType)
                .append("?").append(UrlKeyConst.$LIMIT).append("=").append(size)
                .append("&").append(UrlKeyConst.$COUNT).append("=").append(getTotalCount);
        CmtIrtObjectIds idList = new CmtIrtObjectIds();
        idList.setObjectIds(IObjects);
        String url = strBuilder.toString();

        // The reply is read as a raw String so Jackson can be given the generic Map type through
        // TypeReference below, which a plain Class argument cannot express.
        String content = post(url, idList, null, String.class);
        ObjectMapper tmpMapper = new ObjectMapper();
        try {
            // The anonymous TypeReference subclass keeps Map<String, CmtIrtCommentList> available
            // at runtime, so each value is bound as a CmtIrtCommentList rather than a plain map.
            returnMap = tmpMapper.readValue(content, new TypeReference<Map<String, CmtIrtCommentList>>() {
            });
        } catch (IOException e) {
            // On a parse IOException, only the stack trace is printed, and returnMap keeps the
            // empty map created above.
            e.printStackTrace();
        }
        CmtIrtSdkLog.writeLog(url, startTime);
        return returnMap;
    }

    /**
     * 分页查询快捷评论列表
     * @param bizType 接收评论的对象类型。空字符串代表默认
     * @param page 分页序号
     * @param size 分页大小
     * @param getTotalCount 结果中是否包含总数。 TRUE:包含总数， FALSE:不包含总数
     * @return
     * @throws DaoException
     */
    public CmtIrtQuickCommentList getQuickCommentList(String bizType,int page, int size,boolean getTotalCount) throws DaoException {
        long startTime = System.currentTimeMillis();
        StringBuilder strBuilder = new StringBuilder(getResourceUri());
        // Example: bizType "" (default), page 0, size 10, getTotalCount false gives
        // ${CmtIrtUrl}comments/quick_comment/?$count=false&page=0&size=10.
        strBuilder.append("/").append(CommentNameConst.COMMENT_QUICK)
                .append("/").append(bizType)
                .append("?").append(UrlKeyConst.$COUNT).append("=").append(getTotalCount)
                .append("&").append(UrlKeyConst.PAGE).append("=").append(page)
                .append("&").append(UrlKeyConst.SIZE).append("=").append(size);
        String url = strBuilder.toString();
        CmtIrtQuickCommentList ret = get(url, null, CmtIrtQuickCommentList.class);
        CmtIrtSdkLog.writeLog(url, startTime);
        return ret;
    }
}
