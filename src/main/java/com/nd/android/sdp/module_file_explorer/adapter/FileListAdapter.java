/*
 * Shows FileExplorerInfo entries as rows with a state image, a type icon, name, child count, size
 * and modified time. getView inflates a row only once and caches its child views in a ViewHolder
 * set as the row's tag. setupFileListItemInfo then rewrites every field from the item at that
 * position. Directories get a folder arrow, a child count and a folder icon chosen by count. Files
 * get a checked or unchecked box linked to the item, and their icon comes from the FileIconHelper
 * passed in.
 */
package com.nd.android.sdp.module_file_explorer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.R;
import com.nd.android.sdp.module_file_explorer.helper.FileIconHelper;
import com.nd.android.sdp.module_file_explorer.utils.FileExplorerInfo;
import com.nd.android.sdp.module_file_explorer.utils.FileExplorerUtil;

import java.util.List;

public class FileListAdapter extends ArrayAdapter<FileExplorerInfo> {

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Passed in by the caller and used only for rows that are not directories.
     */
    private FileIconHelper mFileIcon;

    public FileListAdapter(Context context, List<FileExplorerInfo> objects,
                           FileIconHelper fileIcon) {
        super(context, R.layout.file_explorer_file_explorer_item, objects);
        mInflater = LayoutInflater.from(context);
        mFileIcon = fileIcon;
        mContext = context;
    }

    /**
     * These three overrides only delegate to ArrayAdapter and change nothing.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public FileExplorerInfo getItem(int position) {
        return super.getItem(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder, so every row this adapter hands out
        // carries a ViewHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.file_explorer_file_explorer_item, null);
            convertView.setTag(createViewHolder(convertView));
        }

        FileExplorerInfo lFileInfo = getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Every field is reset from the current item because a recycled row still holds the
        // previous item's values.
        setupFileListItemInfo(viewHolder, lFileInfo);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivSelect;
        ImageView ivFileIcon;
        TextView tvFileName;
        TextView tvFileCount;
        TextView tvFileSize;
        TextView tvModifiedTime;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
        viewHolder.ivFileIcon = (ImageView) convertView.findViewById(R.id.ivFileIcon);
        viewHolder.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
        viewHolder.tvFileCount = (TextView) convertView.findViewById(R.id.tvFileCount);
        viewHolder.tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
        viewHolder.tvModifiedTime = (TextView) convertView.findViewById(R.id.tvModifiedTime);

        return viewHolder;
    }

    private void setupFileListItemInfo(ViewHolder viewHolder, FileExplorerInfo fileInfo) {
        // Forced visible on each bind so a recycled row cannot keep an earlier visibility.
        viewHolder.ivSelect.setVisibility(View.VISIBLE);
        if (fileInfo.IsDir) {
            viewHolder.ivSelect.setImageResource(R.drawable.file_explorer_arrow_folder);
        } else {
            viewHolder.ivSelect.setImageResource(fileInfo.Selected ? R.drawable.file_explorer_btn_check_on_holo_light : R.drawable.file_explorer_btn_check_off_holo_light);
            // Links the check image to the current item through its tag; only file rows set this.
            viewHolder.ivSelect.setTag(fileInfo);
        }

        viewHolder.tvFileName.setText(fileInfo.fileName);
        // A directory with Count 5 shows "(5)", and files get empty text so a recycled row's count
        // is cleared.
        viewHolder.tvFileCount.setText(fileInfo.IsDir ? "(" + fileInfo.Count + ")" : "");
        viewHolder.tvModifiedTime.setText(FileExplorerUtil.formatDateString(mContext, fileInfo.ModifiedDate));
        viewHolder.tvFileSize.setText(fileInfo.IsDir ? "" : FileExplorerUtil.convertStorage(fileInfo.fileSize));

        if (fileInfo.IsDir) {
            // A Count of 0 or less gives the empty-folder drawable.
            if (fileInfo.Count > 0) {
                viewHolder.ivFileIcon.setImageResource(R.drawable.file_explorer_folder);
            } else {
                viewHolder.ivFileIcon.setImageResource(R.drawable.file_explorer_folder_empty);
            }
        } else {
            // Files get an extension icon, possibly replaced by a loaded one, as
            // FileIconHelper.setIcon decides.
            mFileIcon.setIcon(fileInfo, viewHolder.ivFileIcon);
        }


    }

}
