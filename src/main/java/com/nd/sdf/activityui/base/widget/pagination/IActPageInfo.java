package com.nd.sdf.activityui.base.widget.pagination;

import java.util.List;

/**
 * 分页信息
 */
public interface IActPageInfo<T> {

    /**
     * 回到第一页
     */
    void init();

    /**
     * 加载了下一页后更新分页信息
     *
     * @param list 已加载的全部数据
     */
    void nextPage(List<T> list);

    /**
     * @param size 本次加载的条数
     * @return 是否还有更多数据
     */
    boolean hasMore(int size);
}
