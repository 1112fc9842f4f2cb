/*
 * A RecyclerView scroll listener that subclasses extend by overriding onBottom to load more.
 * Calling setHasMore(false) stops it once nothing is left.
 */
package com.nd.module_im.common.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells {@link #onBottom()} when a list scrolled to its last row, while it has more to load.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    private boolean mHasMore = true;

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only downward scrolls (dy > 0) count, and only with a LinearLayoutManager or a subclass
        // of it. Every such scroll event while the last row is visible calls onBottom again.
        if (mHasMore && manager instanceof LinearLayoutManager && dy > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onBottom();
        }
    }

    public void onBottom() {
    }
}
