/*
 * Offset/limit paging with a fixed page size of 10. Requests for the first page always use offset
 * 0. On load more, the offset equals the number of items already loaded, as recorded by nextPage,
 * with null counted as 0. A page shorter than 10 ends paging.
 */
package com.nd.sdf.activityui.base.widget.pagination;

import com.nd.sdf.activityui.base.ActCallStyle;

import java.util.List;

/**
 * 按 offset/limit 分页：第一页 offset 为 0，加载更多时 offset 为已加载的条数
 */
public class ActOffsetActPageInfo implements IActPageInfo<Object> {

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;

    private int mOffset = PAGE_SIZE;

    @Override
    public void init() {
        mOffset = PAGE_SIZE;
    }

    @Override
    public void nextPage(List<Object> list) {
        mOffset = list == null ? 0 : list.size();
    }

    @Override
    public boolean hasMore(int size) {
        return size >= PAGE_SIZE;
    }

    public int getOffsetForRequest(ActCallStyle cs) {
        return cs == ActCallStyle.CALL_STYLE_LOADMORE ? mOffset : 0;
    }

    public int getLimitForRequest(ActCallStyle cs) {
        return PAGE_SIZE;
    }
}
