/*
 * Feeds a ListView with PageCategoryItem rows: SEPARATOR items get a plain spacer layout, and all
 * other items get a named row whose background and divider depend on the item's level in its
 * group. The list is passed in through setItemList and read back through getData. getView asks
 * getItemViewType for the row kind, then hands off to getSeparatorView or getItemView. Because
 * there are two view types, the ListView recycles each layout only into rows of the same kind, so
 * a reused normal row still carries the ViewHolder tag set when it was inflated.
 */
package com.nd.android.meui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.meui.R;
import com.nd.android.pagesdk.bean.PageCategoryItem;

import java.util.List;

public class MeListAdapter extends BaseAdapter {
    private static final String TAG = "MeListAdapter";

    /**
     * The adapter keeps the caller's list itself rather than a copy, so later changes to that list
     * show up in getCount and getItem; null counts as an empty list.
     */
    private List<PageCategoryItem> mItemInfoList;

    private Context mContext;

    public MeListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemInfoList == null ? 0 : mItemInfoList.size();
    }

    @Override
    public PageCategoryItem getItem(int position) {
        // A missing list or an out-of-range position returns null instead of throwing; for
        // example, position 3 with 3 items gives null.
        if (null == mItemInfoList || 0 > position || position >= getCount()) {
            return null;
        }
        return mItemInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemList(List<PageCategoryItem> itemInfos) {
        mItemInfoList = itemInfos;
    }

    public List<PageCategoryItem> getData() {
        return mItemInfoList;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ViewType.NORMAL.viewType;

        PageCategoryItem itemInfo = this.getItem(position);

        // Positions outside the list fall back to NORMAL; among real items only the SEPARATOR
        // level yields type 1, and every other level yields type 0.
        if (null == itemInfo) {
            viewType = ViewType.NORMAL.viewType;
        } else {
            viewType = (itemInfo.getItemLevel() == PageCategoryItem.ItemLevel.SEPARATOR) ? ViewType.SEPARATOR.viewType
                    : ViewType.NORMAL.viewType;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 2. ListView requires each getItemViewType result to lie from 0 to this count
        // minus 1, which the values 0 and 1 satisfy.
        return ViewType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        View contentView = (viewType == ViewType.SEPARATOR.viewType) ? getSeparatorView(convertView, parent)
                : getItemView(position, convertView, parent);

        return contentView;
    }

    /**
     * 获取分隔行
     */
    private View getSeparatorView(View convertView, ViewGroup parent) {
        View separatorView = convertView;
        if (separatorView == null) {
            separatorView = LayoutInflater.from(mContext).inflate(R.layout.me_view_homepage_list_sperator_item,
                    parent, false);
        }
        return separatorView;
    }

    /**
     * 获取条目
     */
    private View getItemView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.me_view_homepage_list_item, parent, false);

            holder = new ViewHolder();
            holder.itemContainer = itemView.findViewById(R.id.itemContainer);
            holder.tvName = (TextView) itemView.findViewById(R.id.tvName);
            holder.viewDivider = itemView.findViewById(R.id.viewDivider);
            // Storing the looked-up child views on the row lets recycled rows skip findViewById.
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        PageCategoryItem itemInfo = getItem(position);
        holder.tvName.setText(itemInfo.getItemName());

        int topBg = R.drawable.me_item_single_bg;

        // Every branch sets the divider visibility and topBg always has a value, so a recycled row
        // never keeps the previous item's look. A FIRST item gets the first-row background with
        // the divider shown, an END item gets the end background with it hidden, and any other
        // level gets the single background with no divider.
        switch (itemInfo.getItemLevel()) {
            case CENTER:
                topBg = R.drawable.me_item_center_bg;
                holder.viewDivider.setVisibility(View.VISIBLE);
                break;
            case FIRST:
                topBg = R.drawable.me_item_first_bg;
                holder.viewDivider.setVisibility(View.VISIBLE);
                break;
            case END:
                topBg = R.drawable.me_item_end_bg;
                holder.viewDivider.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.viewDivider.setVisibility(View.INVISIBLE);
                break;
        }

        holder.itemContainer.setBackgroundResource(topBg);
        return itemView;
    }

    /**
     * 根据条目类型枚举
     */
    private enum ViewType {
        /**
         * 一般为应用条目
         */
        NORMAL(0),
        /**
         * 分隔行
         */
        SEPARATOR(1),
        ;

        /**
         * Each constant's viewType is the int handed to the ListView, so the values must stay
         * distinct and start at 0.
         */
        ViewType(int type) {
            this.viewType = type;
        }

        public int viewType;
    }

    private class ViewHolder {
        public View itemContainer;
        public TextView tvName;
        public View viewDivider;
    }

}
