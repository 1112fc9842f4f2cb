/*
 * Extends ListView so that it watches its own scrolling and asks a listener for more rows once the
 * end of the list is visible, showing a footer while they load. mIsLoading ties onScroll to
 * onLoadMoreComplete. The caller must call onLoadMoreComplete when the rows have arrived, which
 * removes the footer and allows the next request.
 */
package com.nd.module_im.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nd.module_im.R;

/**
 * 滑到底部加载更多的列表: once the last row comes into view the listener is asked for more, and
 * not again until onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoading = false;
    private View mFooter;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mFooter = inflate(context, R.layout.chat_load_more_footer, null);
        // The view is its own scroll listener; this is what drives onScroll.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        mIsLoading = false;
        removeFooterView(mFooter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLoadMoreListener == null || mIsLoading || totalItemCount == 0) {
            return;
        }
        // True once the last row shows: with rows 10 to 14 visible out of 15, 10 + 5 >= 15 starts
        // a load.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            mIsLoading = true;
            // The footer is not selectable, and the flag set above keeps the extra row it adds
            // from starting another load.
            addFooterView(mFooter, null, false);
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
