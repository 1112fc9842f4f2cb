/*
 * onCreateView lets ListFragment build its usual layout, then puts the subclass's pull-to-refresh
 * widget in place of the plain list at the same child index and with the same layout parameters.
 */
package com.nd.android.weiboui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A ListFragment whose list is a pull-to-refresh list made by the subclass: it takes the place
 * of the fragment's own list view (and keeps its id, so the list adapter reaches it).
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

    private T mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        View list = layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) list.getParent();
        // The index is taken before removal so the new widget goes back into the same slot among
        // its siblings.
        int index = parent.indexOfChild(list);
        parent.removeViewAt(index);
        // The subclass builds a fresh widget here on every onCreateView call.
        mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
        mPullToRefreshListView.getRefreshableView().setId(android.R.id.list);
        parent.addView(mPullToRefreshListView, index, list.getLayoutParams());
        return layout;
    }

    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
