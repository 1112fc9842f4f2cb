/*
 * Pull-to-refresh list that adds paging on top of the library view. Pulling down asks the listener
 * to refresh, and reaching the last item asks it for the next page while a loading footer shows.
 * Paging state comes from the adapter when it implements IActLoadDataPageCtrl, which also receives
 * the refresh and load-more action codes; otherwise it comes from setHasMoreDataFlag. When no data
 * remains, a custom ProcessOnLastItemVisibleListener decides what to show. Without one, a default
 * no-more-data footer is added unless the list is empty. Callers set the action listener and mode,
 * and call onLoadMoreComplate after each page so the next last-item event can load again.
 */
package com.nd.sdf.activityui.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.widget.pagination.IActLoadDataPageCtrl;

/**
 * 带下拉、上拉操作的ListView
 * <p/>
 * 下拉控件优化类，规划ListView构造、调用模式、页面状态处理等常规调用顺序
 */
public class ActCustomPullToRefreshListView extends PullToRefreshListView implements
        PullToRefreshBase.OnLastItemVisibleListener {


    public static final String TAG = ActCustomPullToRefreshListView.class
            .getSimpleName();

    /**
     * Mapped to a library mode in setActionMode. Load-more is driven by the last-item event rather
     * than by the library's pull-from-end gesture.
     */
    public enum ActionMode {
        ONLY_PULLDOWNTOREFRESH, ONLY_PULLUPTOLOADMORE, BOTH, DISABLED // 仅下拉刷新，仅上拉加载更多,即可以下拉又能上拉，禁止上、下拉功能
    }

    private Context mCtx;

    /**
     * 下拉加载监听
     */
    private PullToActionListener mActionListerner;
    /**
     * When set, it replaces the default no-more-data footer handling in onLastItemVisible.
     */
    private ProcessOnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * listView 的 footer是否含有更多可加载的数据
     */
    private boolean hasMoreDataFlag = false;
    /**
     * listView 的 footer是否正在加载数据
     */
    private boolean isLoadingMore = false;
    /**
     * 默认的"没有更多数据"footer是否正在显示
     */
    private boolean isDefaultNoMoreContentViewShowing = false;
    /**
     * init sets ONLY_PULLDOWNTOREFRESH without calling setMode. The library therefore keeps its
     * own mode, and the last-item listener stays unregistered until setActionMode is called.
     */
    private ActionMode mActionMode;
    /**
     * Taken from the adapter in setAdapter; it stays null for plain adapters, and setting a plain
     * adapter later does not clear it.
     */
    private IActLoadDataPageCtrl pageCtrl;

    /**
     * Created once on demand and reused as the default no-more-data footer.
     */
    private TextView mNoMoreDataToLoadText;
    /**
     * Loading footer, inflated on the first load-more and reused afterwards; onLoadMoreComplate
     * removes it again.
     */
    private View mLoadMoreFooterView;
    private TextView mFooterTextView;
    private View mFooterProgressBar;

    public ActCustomPullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public ActCustomPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActCustomPullToRefreshListView(Context context,
                                          PullToRefreshBase.Mode mode) {
        super(context, mode);
        init(context);
    }

    public ActCustomPullToRefreshListView(Context context,
                                          PullToRefreshBase.Mode mode,
                                          PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        init(context);
    }

    public void setPullToActionListerner(PullToActionListener mActListerner) {
        this.mActionListerner = mActListerner;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter instanceof IActLoadDataPageCtrl) {
            pageCtrl = (IActLoadDataPageCtrl) adapter;
        }
    }

    public ActionMode getmActionMode() {
        return mActionMode;
    }

    public void setActionMode(ActionMode mode) {
        this.mActionMode = mode;
        // Up-only mode disables the library gesture and relies entirely on the last-item callback.
        // BOTH keeps pull-down through the library and adds the same callback.
        if (this.mActionMode == ActionMode.ONLY_PULLUPTOLOADMORE) {
            this.setMode(Mode.DISABLED);
            this.setOnLastItemVisibleListener(this);
        } else if (this.mActionMode == ActionMode.ONLY_PULLDOWNTOREFRESH) {
            this.setMode(Mode.PULL_FROM_START);
        } else if (this.mActionMode == ActionMode.DISABLED) {
            this.setMode(Mode.DISABLED);
        } else if (this.mActionMode == ActionMode.BOTH) {
            this.setMode(Mode.PULL_FROM_START);
            this.setOnLastItemVisibleListener(this);
        }
        // The pull-up labels are set on every call, whatever mode was chosen.
        this.setPullLabel("上拉加载更多", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        this.setReleaseLabel("松开加载", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        this.setRefreshingLabel("加载更多中......", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    private void init(Context context) {
        mCtx = context;
        this.mActionMode = ActionMode.ONLY_PULLDOWNTOREFRESH;
        // Registered once here; the handlers read mActionMode on each event, so later mode changes
        // take effect without registering again.
        registerActionListener();
    }

    /**
     * Returns whether the footer was actually removed; it is also false when the footer was never
     * created.
     */
    public boolean removeNoMoreDataFootView() {
        boolean isRemoved = false;
        if (mNoMoreDataToLoadText != null) {
            isRemoved = this.getRefreshableView().removeFooterView(mNoMoreDataToLoadText);
        }
        return isRemoved;
    }

    private void registerActionListener() {
        this.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Refreshing removes the no-more-data footer and clears its flag before the
                // listener runs, so the footer can be shown again for the new data.
                if (mActionMode != ActionMode.ONLY_PULLUPTOLOADMORE) {
                    if (mActionListerner != null) {
                        if (mNoMoreDataToLoadText != null) {
                            getRefreshableView().removeFooterView(mNoMoreDataToLoadText);
                        }
                        if (pageCtrl != null) {
                            // 99: 刷新数据
                            pageCtrl.setAction(99);
                        }
                        isDefaultNoMoreContentViewShowing = false;
                        mActionListerner.onPullDownToRefresh(refreshView);
                        // BOTH模式下还原为下拉刷新模式
                        if (mActionMode == ActionMode.BOTH) {
                            ActCustomPullToRefreshListView.this.setMode(Mode.PULL_FROM_START);
                        }
                    }
                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Reached only through the library's pull-from-end gesture, which setActionMode
                // never enables; load-more normally arrives through onLastItemVisible instead.
                if (mActionMode != ActionMode.ONLY_PULLDOWNTOREFRESH) {
                    if (mActionListerner != null) {
                        if (pageCtrl != null) {
                            // 98: 加载更多数据
                            pageCtrl.setAction(98);
                        }
                        mActionListerner.onPullUpToLoadMore(refreshView);
                    } else {
                        // A pull-up with no action listener throws, so the listener must be set
                        // before using any mode that allows pull-up.
                        throw new NullPointerException("ActionListerner is null！");
                    }
                }

            }
        });
    }

    /**
     * 设置调用方法模式
     *
     * @param cs 调用方式
     */
    public void setPageCtrlAction(ActCallStyle cs) {
        if (pageCtrl != null) {
            // INIT, REFLASH and SEARCH restart paging and clear the no-more-data flag; every other
            // style, null included, continues paging.
            if (cs == ActCallStyle.CALL_STYLE_INIT || cs == ActCallStyle.CALL_STYLE_REFLASH || cs == ActCallStyle.CALL_STYLE_SEARCH) {
                isDefaultNoMoreContentViewShowing = false;
                pageCtrl.setAction(99);
            } else {
                pageCtrl.setAction(98);
            }
        }
    }

    /**
     * 非初始化时，主动触发下拉刷新
     */
    public void callPullDownToRefresh(boolean isInitRefleshData) {
        // Passing true does nothing, leaving the first load to the caller; otherwise the list
        // switches to pull-from-start and enters the refreshing state.
        if (mActionMode != ActionMode.ONLY_PULLUPTOLOADMORE) {
            if (!isInitRefleshData) {
                this.setMode(Mode.PULL_FROM_START);
                this.setRefreshing(true);
            }
        }
    }

    /**
     * 分页是否到达尾部，（没有更多数据），供用户选择 调用此功能即使用户按照默认流程进行
     */
    public void showDefaultNoMoreFootView() {
        try {
            // The flag stops repeated last-item events from re-adding the footer, and removing
            // before adding keeps at most one copy even after the flag is reset.
            if (!isDefaultNoMoreContentViewShowing) {
                initNoMoreDataToLoadText();
                this.getRefreshableView().removeFooterView(mNoMoreDataToLoadText);
                // Added as a non-selectable footer with no data object.
                this.getRefreshableView().addFooterView(mNoMoreDataToLoadText, null, false);
                isDefaultNoMoreContentViewShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表是否无数据
     */
    public boolean hasNoData() {
        // False when there is no page controller, so plain adapters always get the default footer
        // rather than its removal.
        return pageCtrl != null && pageCtrl.getDataSize() == 0;
    }

    private void initNoMoreDataToLoadText() {
        if (mNoMoreDataToLoadText == null) {
            mNoMoreDataToLoadText = new TextView(mCtx);
            mNoMoreDataToLoadText.setBackgroundColor(Color.TRANSPARENT);
            mNoMoreDataToLoadText.setText(mCtx.getString(R
                    .string.act_str_no_more_data));
            // Padding values are raw pixels, not density-scaled.
            mNoMoreDataToLoadText.setPadding(0, 10, 0, 10);
            mNoMoreDataToLoadText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mNoMoreDataToLoadText.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER);
        }
    }

    /**
     * Creates the footer on first call, so the returned view is the same one the default handling
     * adds and removes.
     */
    public TextView getNoMoreDataToLoadText() {
        initNoMoreDataToLoadText();
        return mNoMoreDataToLoadText;
    }

    @Override
    public void onLastItemVisible() {
        // Ignored while a refresh or a page load is running, so one visible last item starts at
        // most one load until onLoadMoreComplate clears the flag.
        if (!isRefreshing() && !isLoadingMore()) {
            if (pageCtrl != null) {
                // The controller decides whether more pages exist. When none remain, any loading
                // footer is removed first, then the custom listener or the default footer handles
                // the end. Example: an adapter with zero items removes the no-more-data footer
                // instead of showing it.
                if (!pageCtrl.isShowLoadMoreView()) {
                    onLoadMoreComplate();
                    if (mOnLastItemVisibleListener != null) {
                        mOnLastItemVisibleListener.processOnLastItemWhenNoMoreData(this);
                    } else {
                        if (hasNoData()) {
                            removeNoMoreDataFootView();
                        } else {
                            showDefaultNoMoreFootView();
                        }
                    }
                    return;
                } else {
                    // More pages exist, so the controller is switched to load-more before the
                    // listener is asked for the next page.
                    pageCtrl.setAction(98);
                }
            } else {
                // Without a controller, hasMoreDataFlag decides. It starts false, so nothing loads
                // until the caller sets it, and since hasNoData is then false, the default footer
                // is shown.
                if (!hasMoreDataFlag) {
                    if (mOnLastItemVisibleListener != null) {
                        mOnLastItemVisibleListener.processOnLastItemWhenNoMoreData(this);
                    } else {
                        if (hasNoData()) {
                            removeNoMoreDataFootView();
                        } else {
                            showDefaultNoMoreFootView();
                        }
                    }
                    return;
                }
            }

            // The listener is asked for the next page first, and the loading footer is added below
            // the list afterwards.
            if (mActionListerner != null) {
                this.setLoadingMore(true);
                mActionListerner.onPullUpToLoadMore(this);
            }
            addLoadMoreFoodView();
        }
    }

    private void addLoadMoreFoodView() {
        if (mLoadMoreFooterView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            mLoadMoreFooterView = inflater.inflate(R.layout
                    .act_common_list_view_footer, null);
            mFooterTextView = (TextView) mLoadMoreFooterView
                    .findViewById(R.id.text_footer);
            mFooterProgressBar = mLoadMoreFooterView
                    .findViewById(R.id.progressBar_footer);
        }
        // Restores the loading look whenever the progress bar was hidden.
        if (mFooterProgressBar.getVisibility() == View.GONE) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterTextView.setText(R.string.act_str_common_foot_loading);
        }
        mLoadMoreFooterView.setVisibility(View.VISIBLE);
        // Removed and re-added so the loading footer appears once, after any other footer such as
        // the no-more-data text.
        this.getRefreshableView().removeFooterView(mLoadMoreFooterView);
        this.getRefreshableView().addFooterView(mLoadMoreFooterView, null, false);
    }

    /**
     * 设置是否含有更多分页数据标志
     *
     * @param hasMoreDataFlag
     */
    public void setHasMoreDataFlag(boolean hasMoreDataFlag) {
        this.hasMoreDataFlag = hasMoreDataFlag;
    }

    /**
     * 上拉加载更多完成操作
     */
    public void onLoadMoreComplate() {
        // With no footer created yet, only the loading flag is cleared.
        if (mLoadMoreFooterView != null) {
            this.getRefreshableView().removeFooterView(mLoadMoreFooterView);
        }
        this.setLoadingMore(false);
    }

    public void setOnLastItemVisibleListener(ProcessOnLastItemVisibleListener mOnLastItemVisibleListener) {
        this.mOnLastItemVisibleListener = mOnLastItemVisibleListener;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * Also set by onLastItemVisible; onLoadMoreComplate clears it together with removing the
     * footer.
     */
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
    }

    /**
     * 下拉监听，下拉刷新和上拉加载监听
     *
     */
    public static interface PullToActionListener {

        /**
         * 下拉刷新，清空原来的所有数据 ,页码重置
         *
         * @param refreshView
         */
        public abstract void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView);

        /**
         * 上拉加载分页
         *
         * @param refreshView
         */
        public abstract void onPullUpToLoadMore(
                PullToRefreshBase<ListView> refreshView);

    }

    /**
     * 当数据为最后一条，加载更多失败，则调用onPullUpToLoadMore() 没有后续数据，停止调用，功能效果如下：
     * <p/>
     * process1:默认提示[没有更多数据了]
     * <p/>
     * process2:用户处理,需要用户自行调用setOnLastItemVisibleListener方法自定义界面UI
     *
     */
    public interface ProcessOnLastItemVisibleListener {

        /**
         * Called in place of the default footer handling each time the last item becomes visible
         * with no more data, and receives this list so its footers can be changed.
         */
        public void processOnLastItemWhenNoMoreData(ActCustomPullToRefreshListView listView);
    }

}
