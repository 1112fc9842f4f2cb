/*
 * A BaseAdapter base class that accumulates paged data for a list view. Callers set the action
 * mode with setAction (99 for a fresh first page, 98 for appending the next page) and then pass
 * each fetched page to updateData. updateData either replaces or extends the shared item list and
 * can remove duplicates through the subclass's isDuplicate. It then updates the IActPageInfo
 * paging state and the hasMoreData flag and notifies observers. Only next-page loads report
 * through CtrlViewCallback whether more data remains.
 */
package com.nd.sdf.activityui.base.widget.pagination;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.sdf.activityui.common.util.ActLogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ActComPageCtrlAdapter<T> extends BaseAdapter implements IActLoadDataPageCtrl, ActCollectionDataUtil
        .DataDuplicate<T> {

    public static final String TAG = ActComPageCtrlAdapter.class.getSimpleName();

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


    /**
     * Lazily recreates the list, so callers never get null.
     */
    public List<T> getList() {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        return mList;
    }

    public ActComPageCtrlAdapter(Context ctx, IActPageInfo page) {
        mCtx = ctx;
        mPageInfo = page;
    }

    /**
     * 设置当前页面的操作类型：99 第一页，98 下一页
     */
    @Override
    public void setAction(int action) {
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
        this.hasMoreData = has;
    }

    public int getDataSize() {
        // getList never returns null, so this is just the current item count.
        return getList() != null ? getList().size() : 0;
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
     * 更新数据列表， 当通过下拉操作时：获取当前页面的第一页数据； 或当通过下一页操作时：获取当前页面的下一页的数据
     *
     * @param isNeedRemoveDuplicate 是否需要判断元素重复 <br>
     *                              如果是true,由isDuplicate(T old, T news)判断
     * @param list
     */

    public void updateData(List<T> list, boolean isNeedRemoveDuplicate) {

        // A null page ends paging: the flag is cleared so the load-more view stops showing, and
        // observers are not notified.
        if (list == null) {
            /**
             * 强制设置成false，防止底部一直显示。
             */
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
                // First-page mode discards everything loaded before and resets the paging state
                // via init.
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
                // hasMore above is computed from the incoming page size, before duplicates are
                // removed; deduping here keeps the earliest copy of each item.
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
                    // Keeps the latest copy, so an item that reappears in the new page moves to
                    // its new position: [A,B,C] plus the page [A,D] becomes [B,C,A,D].
                    mList = ActCollectionDataUtil.removeDuplicate(mList, false, this);
                }

                // nextPage receives the whole merged list, while hasMore below still uses only the
                // new page's size.
                this.mPageInfo.nextPage(mList);

                /**
                 * 是否还有数据
                 */
                this.hasMoreData = this.mPageInfo.hasMore(list.size());
                /**
                 * 判断当前的分页是否还有更多的数据
                 */
                if (!hasMoreData) {
                    // The callback is optional; without one only the flag changes.
                    if (mCallBack != null) {
                        mCallBack.processNoMoreData();
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.processHasMoreData();
                    }
                }
            }
            // Also runs for action modes other than 99 and 98, which leave the data as it was.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isDataDuplicate(T t1, T t2) {
        // Within removeDuplicate the first argument is the element at the higher index of the list
        // being scanned.
        return isDuplicate(t1, t2);
    }

    /**
     * 判断两个业务对象是否是重复数据
     */
    protected abstract boolean isDuplicate(T old, T news);
}
