/*
 * Adapts the list of bottom-menu functions to item views for an AdapterView, each view showing the
 * function's label and icon.
 */
package com.nd.module_im.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.module_im.im.widget.chat_bottom.ChatBottomMenuItemView;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunction;

import java.util.List;

/**
 * The functions of the chat's bottom menu (album, camera, file, ...): an icon and a label each.
 */
public class ChatBottomMenuAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied, so the caller's changes to this list appear after
     * notifyDataSetChanged.
     */
    private final List<IBottomFunction> mFunctions;

    public ChatBottomMenuAdapter(Context context, List<IBottomFunction> functions) {
        mContext = context;
        mFunctions = functions;
    }

    @Override
    public int getCount() {
        return mFunctions.size();
    }

    @Override
    public IBottomFunction getItem(int position) {
        return mFunctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a ChatBottomMenuItemView; any other view is
        // replaced by a new one, then filled from the function at this position.
        ChatBottomMenuItemView item = convertView instanceof ChatBottomMenuItemView ? (ChatBottomMenuItemView) convertView
                : new ChatBottomMenuItemView(mContext);
        IBottomFunction function = getItem(position);
        item.setData(function.getLabel(mContext), function.getAppResId());
        return item;
    }
}
