/*
 * Binds a list of FileInfo entries to list rows, each showing a drawable icon and a name. getView
 * reuses recycled rows through the FMFileItem holder kept in the row's tag. It then picks a row
 * background from the row's position, so a lone row, the first row, the last row and middle rows
 * each get their own drawable. The adapter holds the caller's list by reference and reads it
 * afresh on every call.
 */
package com.nd.android.sdp.module_file_explorer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.R;

import java.util.ArrayList;

public class FMLocalFileAdapter extends BaseAdapter {

    /**
     * Row data; only name and drawResId are read by this adapter, and path is carried along
     * untouched.
     */
    public static class FileInfo {
        public String path;
        public String name;
        public int drawResId;
    }

    /**
     * The caller's list, not a copy; row count and row contents come from it each time they are
     * asked for.
     */
    private ArrayList<FileInfo> mFilelist = null;

    private Context mContext = null;

    public FMLocalFileAdapter(Context context,
                              ArrayList<FileInfo> filelist) {

        mContext = context;
        mFilelist = filelist;
    }

    @Override
    public int getCount() {
        return mFilelist.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilelist == null ? null : mFilelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry if the
        // list is reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FMFileItem holder;
        // Inflation and findViewById run only for a new row; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new FMFileItem();
            // Inflated without a parent, which is why the method suppresses the InflateParams lint
            // warning.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.file_explorer_fmlocalfile_listview_item, null);
            holder.FMLinearLayout = (RelativeLayout) convertView.findViewById(R.id.FMLayout);
            holder.FMNameText = (TextView) convertView.findViewById(R.id.FMName);
            holder.FMImageView = (ImageView) convertView.findViewById(R.id.FMLogo);
            convertView.setTag(holder);
        } else {
            holder = (FMFileItem) convertView.getTag();
        }

        // Both fields are written on every call because a recycled row still shows the previous
        // entry.
        holder.FMImageView.setImageResource(mFilelist.get(position).drawResId);
        holder.FMNameText.setText(mFilelist.get(position).name);

        // 设置点击时候的背景样式
        if (mFilelist.size() == 1) {
            holder.FMLinearLayout.setBackgroundResource(R.drawable.file_explorer_preference_one_item);
        } else {
            // With three rows, position 0 gets the first-item drawable, 2 the last-item one and 1
            // the plain one; a single row takes the one-item drawable instead, since it is both
            // first and last.
            if (position == 0) {
                holder.FMLinearLayout.setBackgroundResource(R.drawable.file_explorer_preference_first_item);
            } else if (position == mFilelist.size() - 1) {
                holder.FMLinearLayout.setBackgroundResource(R.drawable.file_explorer_preference_last_item);
            } else {
                holder.FMLinearLayout.setBackgroundResource(R.drawable.file_explorer_preference_item);
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public final class FMFileItem {
        public RelativeLayout FMLinearLayout;
        public TextView FMNameText;
        public ImageView FMImageView;
    }
}
