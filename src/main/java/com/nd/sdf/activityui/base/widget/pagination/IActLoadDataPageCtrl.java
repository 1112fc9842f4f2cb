/*
 * Paging control that an adapter exposes: data size, load-more visibility and page action.
 */
package com.nd.sdf.activityui.base.widget.pagination;

/**
 * 列表适配器的分页控制
 */
public interface IActLoadDataPageCtrl {

    int getDataSize();

    /**
     * 是否还有更多数据（显示加载更多）
     */
    boolean isShowLoadMoreView();

    /**
     * 99 第一页，98 下一页
     */
    void setAction(int action);
}
