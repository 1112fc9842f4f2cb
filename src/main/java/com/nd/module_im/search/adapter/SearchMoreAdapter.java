/*
 * Adapts a provider's result list to a RecyclerView, letting the SearchProvider choose view types,
 * create holders and bind rows. While a further page is being fetched, it appends one loading row
 * after the items. The activity drives the calls: setList for a new search, setLoading(true)
 * before a page request, then addList and setLoading(false) when the page arrives.
 */
package com.nd.module_im.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.module_im.R;
import com.nd.module_im.search.SearchProvider;

import java.util.List;

public class SearchMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Must differ from every view type the provider returns, or provider rows would be built as
     * loading rows.
     */
    public static final int VIEW_TYPE_LOADING = 629145;

    private SearchProvider mSearchProvider;
    private List<Object> mList;
    private boolean mIsLoading;

    public SearchMoreAdapter(SearchProvider pSearchProvider) {
        this.mSearchProvider = pSearchProvider;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so addList, remove and clear change that
     * list. It must be set before addList or remove is called.
     */
    public void setList(List<Object> pList) {
        this.mList = pList;
    }

    public void addList(List<Object> pList) {
        if (pList != null && !pList.isEmpty()) {
            mList.addAll(pList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row is always the last position. With 5 items and loading set, the count is
        // 6: position 5 is the loading row and positions 0 to 4 map to list items.
        if (mIsLoading && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        } else {
            return mSearchProvider.getItemViewType(mList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_loading_bottom, parent, false);
            view.setVisibility(View.VISIBLE);
            viewHolder = new LoadingViewHolder(view);
        } else {
            viewHolder = mSearchProvider.onCreateMoreViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have no list item behind them, so they are not bound.
        if (!(holder instanceof LoadingViewHolder)) {
            mSearchProvider.onBindMoreViewData(holder, mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int i = mIsLoading ? 1 : 0;
        if (mList != null) {
            i += mList.size();
        }
        return i;
    }

    public void setLoading(boolean pIsLoading) {
        // Any change adds or removes the extra row, so the whole set is notified.
        this.mIsLoading  = pIsLoading;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


    public int remove(Object pObject) {
        // indexOf matches by equals, and only the first match is removed. A result of -1 means not
        // found and leaves the list unchanged.
        int index = mList.indexOf(pObject);
        if (index >= 0) {
            mList.remove(index);
        }
        return index;
    }
}
