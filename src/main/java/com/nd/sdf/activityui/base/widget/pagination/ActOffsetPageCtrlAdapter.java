/*
 * Keeps the item list behind a list view up to date as pages of data arrive, as a BaseAdapter
 * subclass. setAction chooses how the next updateData call treats its page. Mode 99 replaces the
 * contents and resets the IActPageInfo, and mode 98 appends the page and advances paging with
 * nextPage. Both paths can drop duplicates using the abstract isDuplicate, set hasMoreData from
 * IActPageInfo.hasMore, and end in notifyDataSetChanged. The 98 path also tells an optional
 * CtrlViewCallback whether more data remains.
 */
package com.nd.sdf.activityui.base.widget.pagination;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.sdf.activityui.common.util.ActLogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ActOffsetPageCtrlAdapter<T> extends BaseAdapter implements IActLoadDataPageCtrl,
        ActCollectionDataUtil.DataDuplicate<T> {
    public static final String TAG = ActOffsetPageCtrlAdapter.class.getSimpleName();

    protected Context mCtx;
    /**
     * 父类公用的数据项
     */
    private List<T> mList = new ArrayList<T>();
    /**
     * 当前页面的分页信息
     */
    private IActPageInfo mPageInfo = null;
    /**
     * 当前页面的操作TAG，通过该操作名称来控制适配器下一页或刷新数据时的处理方式,默认为第一页(99)。<br>
     */
    private int actionMode = 99;

    /**
     * 是否有更多的数据可以显示
     */
    private boolean hasMoreData = true;
    /**
     * 有和没有更多数据的回调处理
     */
    private CtrlViewCallback mCallBack;

    public List<T> getList() {
        // Recreated on demand, so every caller gets a usable list.
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        return mList;
    }

    public ActOffsetPageCtrlAdapter(Context ctx, IActPageInfo page) {
        mCtx = ctx;
        mPageInfo = page;
    }

    /**
     * 设置当前页面的操作类型：99 第一页，98 下一页
     */
    @Override
    public void setAction(int action) {
        // Only takes effect on the next updateData call; until then the previous mode, initially
        // 99, stays in force.
        this.actionMode = action;
        ActLogUtil.v(TAG, "setAction=" + action);
    }

    /**
     * 是否还有更多的数据
     */
    public boolean isShowLoadMoreView() {
        return this.hasMoreData;
    }

    /**
     * 是否还更多的数据的标示设置
     */
    public void setHasMoreDataFlag(boolean has) {
        // Lets the host override the flag, which the next updateData in mode 99 or 98 recomputes.
        this.hasMoreData = has;
    }

    /**
     * 是否有更多数据的回调接口
     */
    public interface CtrlViewCallback {
        /**
         * 没有了更多数据的回调
         */
        void processNoMoreData();

        /**
         * .还有其他更多数据的回调
         */
        void processHasMoreData();
    }

    public void setCtrlViewCallBack(CtrlViewCallback call) {
        mCallBack = call;
    }

    protected int getActionMode() {
        return this.actionMode;
    }

    public IActPageInfo getPageInfo() {
        return mPageInfo;
    }

    public int getDataSize() {

        return getList() != null ? getList().size() : 0;

    }

    /**
     * 清空数据
     */
    public void clearData() {
        if (this.mList != null) {
            this.mList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 更新显示数据,并设置下一页的分页信息<br>
     * 不判断元素是否重复
     *
     * @param list
     */
    public void updateData(List<T> list) {
        updateData(list, false);
    }

    /**
     * 更新显示数据,并设置下一页的分页信息
     *
     * @param list
     */

    public void updateData(List<T> list, boolean isNeedRemoveDuplicate) {

        // With no page to show there is nothing more to load, so the load-more view is hidden; no
        // notify is sent.
        if (list == null) {
            this.hasMoreData = false;
            ActLogUtil.e(TAG, "updateData(list ) input list is null!");
        } else if (getPageInfo() == null) {
            ActLogUtil.e(TAG, "PageInfo is null!");
        } else {

            if (mList == null) {
                mList = new ArrayList<T>();
            }
            /**
             * 更新第一页数据
             */
            if (getActionMode() == 99) {
                // Replaces rather than appends, so stale items from earlier pages go away before
                // init resets paging.
                mList.clear();
                if (!list.isEmpty()) {
                    mList.addAll(list);
                }
                /**
                 * 重置分页信息
                 */
                this.mPageInfo.init();
                /**
                 * 是否还有数据
                 */
                this.hasMoreData = this.mPageInfo.hasMore(list.size());
                // Done after hasMore, so the more-data decision reflects the raw page size: for
                // the page [A,A,B] a size of 3 is checked while the list keeps [A,B].
                if (isNeedRemoveDuplicate) {
                    mList = ActCollectionDataUtil.removeDuplicate(mList, true, this);
                }
                /**
                 * 更新下一页数据
                 */
            } else if (getActionMode() == 98) {
                /**
                 * 获取后续页面的数据
                 */
                if (!list.isEmpty()) {
                    mList.addAll(list);
                }
                /**
                 * 去重后更新分页信息
                 */
                if (isNeedRemoveDuplicate) {
                    // With isOrderAsc false the last copy wins, so for the existing [X,Y] and the
                    // page [Y,Z] the list becomes [X,Y,Z], with Y taken from the new page.
                    mList = ActCollectionDataUtil.removeDuplicate(mList, false, this);
                }

                // Called after deduplication so paging sees the final merged list.
                this.mPageInfo.nextPage(mList);

                /**
                 * 是否还有数据
                 */
                this.hasMoreData = this.mPageInfo.hasMore(list.size());
                /**
                 * 判断当前的分页是否还有更多的数据
                 */
                if (!hasMoreData) {
                    if (mCallBack != null) {
                        mCallBack.processNoMoreData();
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.processHasMoreData();
                    }
                }
            }
            // Runs for any action value once the list is non-null and page info exists, even if
            // neither branch matched.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isDataDuplicate(T t1, T t2) {
        // Bridges the DataDuplicate contract used by removeDuplicate to the subclass's
        // isDuplicate.
        return isDuplicate(t1, t2);
    }

    /**
     * 判断两个业务对象是否是重复数据
     */
    protected abstract boolean isDuplicate(T old, T news);
}
