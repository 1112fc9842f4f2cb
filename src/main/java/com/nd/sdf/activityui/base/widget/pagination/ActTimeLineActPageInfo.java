/*
 * Cursor paging for comments by timeline, 20 per page. No cursor is stored: getTimeLineId derives
 * it from the list passed in. The first page asks for ids up to Long.MAX_VALUE, and load more
 * resumes from the last loaded comment's id. Fewer than 20 results ends paging.
 */
package com.nd.sdf.activityui.base.widget.pagination;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.sdf.activityui.base.ActCallStyle;

import java.util.List;

/**
 * 按时间线分页：第一页从最新开始，加载更多时从已加载的最后一条之前开始
 */
public class ActTimeLineActPageInfo implements IActPageInfo<CmtIrtComment> {

    /** 每页条数 */
    public static final int PAGE_SIZE = 20;

    @Override
    public void init() {
    }

    @Override
    public void nextPage(List<CmtIrtComment> list) {
    }

    @Override
    public boolean hasMore(int size) {
        return size >= PAGE_SIZE;
    }

    /**
     * 请求的最大评论id：第一页为 Long.MAX_VALUE，加载更多时为已加载的最后一条的id
     */
    public long getTimeLineId(ActCallStyle cs, List<CmtIrtComment> list) {
        if (cs == ActCallStyle.CALL_STYLE_LOADMORE && list != null && !list.isEmpty()) {
            return list.get(list.size() - 1).getCmtId();
        }
        return Long.MAX_VALUE;
    }

    public int getSize() {
        return PAGE_SIZE;
    }
}
