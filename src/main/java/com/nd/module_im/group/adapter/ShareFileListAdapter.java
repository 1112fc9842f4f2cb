/*
 * Lists a group's shared files, using one row layout for every file and letting each file's
 * numeric state decide which parts of the row are visible. setData keeps the caller's list by
 * reference. updateSingleData, removeData and updateData change that list in place, and only the
 * last two call notifyDataSetChanged. The download and share icons share one listener each,
 * attached once per inflated row. getView tags each icon with its position, and the listener reads
 * the position back to find the bean. It then opens the file through OnOpen, starts a download
 * through OnDownload, shows a toast, or asks the user first.
 */
package com.nd.module_im.group.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.module_file_explorer.utils.FileType;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.utils.Util;

import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.contact.group.groupFile.bean.GroupFileBean;
import nd.sdp.android.im.core.utils.NetWorkUtils;

public class ShareFileListAdapter extends BaseAdapter {

	private static final String TAG = "FileListAdapter";
	
	/**
	 * getItemViewType maps states 1 and 2 to TYPE_UPLOADING and every other state to TYPE_OTHER.
	 */
	private static final int TYPE_UPLOADING = 0;
	private static final int TYPE_OTHER = 1;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<GroupFileBean> mFileInfoList;
	/**
	 * Both callbacks are optional; while one is null, the click that would use it does nothing.
	 */
	private OnOpen mOnOpen;
	private OnDownload mOnDownload;
	
	public void setOnOpen(OnOpen pOnOpen) {
		mOnOpen = pOnOpen;
	}

	public void setOnDownload(OnDownload pOnDownload) {
		mOnDownload = pOnDownload;
	}
	
	public interface OnOpen {
		void onOpen(GroupFileBean pFileInfo);
	}
	
	public interface OnDownload {
		void onDown(GroupFileBean pFileInfo, int pPosition);
	}

	public ShareFileListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mFileInfoList == null ? 0 : mFileInfoList.size();
	}

	@Override
	public GroupFileBean getItem(int position) {
		// Positions supplied by the ListView stay below getCount, so the list is indexed directly.
		return mFileInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		GroupFileBean fileInfo = getItem(position);
		// states 2 and 1 are shown as uploading items
		if (fileInfo.getState() == 2 || fileInfo.getState() == 1) {
			return TYPE_UPLOADING;
		} else {
			return TYPE_OTHER;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every row uses the same layout, so the ViewHolder and its click listeners are created
		// once per inflated view and reused afterwards.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.chat_activity_shared_file_list_item, null);
			convertView.setTag(createViewHolder(convertView));
		}

		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		final GroupFileBean fileInfo = getItem(position);
		FileType fileType = null;
		// 获取文件类型信息
		if (fileInfo.getPath() != null) {
			fileType = new FileType(fileInfo.getPath());
		} else {
			fileType = new FileType(fileInfo.getName());
		}

		// type
		int type = getItemViewType(position);
		// Uploading rows hide size, creator, time and both action icons, and grey out the name.
		// They show the progress bar only when a total is known.
		if (type == TYPE_UPLOADING) {
			viewHolder.imgTypeIcon.setImageResource(fileType.getSourceId());// 图标
			viewHolder.txtFileName.setText(fileInfo.getName());// 名称
			viewHolder.txtFileName.setTextColor(mContext.getResources().getColor(R.color.gray_normal)); // 文字颜色
			viewHolder.txtFileSize.setVisibility(View.GONE);
			viewHolder.txtFileCreator.setVisibility(View.GONE);
			viewHolder.txtTime.setVisibility(View.GONE);

			viewHolder.pbDownload.setVisibility(View.GONE);
			viewHolder.download.setVisibility(View.GONE);
			viewHolder.share.setVisibility(View.GONE);

			// 上传中
			if (fileInfo.getProgress_total() != 0) {
				viewHolder.pbDownload.setVisibility(View.VISIBLE);
				double progress = 100L * fileInfo.getProgress() / fileInfo.getProgress_total();
				viewHolder.pbDownload.setProgress((int) progress);
				Log.d(TAG, "file upload progress:" + progress);
			}
		} else {
			if (fileInfo.getState() == 7) { // 已下载或上传成功
				viewHolder.download.setVisibility(View.GONE);
			} else {
				viewHolder.download.setVisibility(View.VISIBLE);
			}

			viewHolder.share.setVisibility(View.GONE);

			// The tags are reset on every bind because a recycled row can move to a new position;
			// both click listeners read them to look up the bean.
			viewHolder.download.setTag(Integer.valueOf(position));
			viewHolder.share.setTag(Integer.valueOf(position));

			// 是否显示下载进度条
			if (fileInfo.getState() == 6 && fileInfo.getProgress_total() != 0) {
				viewHolder.pbDownload.setVisibility(View.VISIBLE);
				double progress = 100L * fileInfo.getProgress() / fileInfo.getProgress_total();
				viewHolder.pbDownload.setProgress((int) progress);
				Log.d(TAG, "file download progress:" + progress);
			} else {
				viewHolder.pbDownload.setVisibility(View.GONE);
			}

			viewHolder.imgTypeIcon.setImageResource(fileType.getSourceId());
			viewHolder.txtFileName.setText(fileInfo.getName());// 名称
			viewHolder.txtFileSize.setText(Util.getSize(fileInfo.getINode().getSize()));// 大小
			viewHolder.txtTime.setVisibility(View.GONE);
		}

		// upload failed
		if (fileInfo.getState() == 4) {
			viewHolder.txtFileSize.setVisibility(View.GONE);
			viewHolder.txtTime.setVisibility(View.VISIBLE);
			viewHolder.txtTime.setText(mContext.getString(R.string.chat_file_upload_faild_retry));
			viewHolder.download.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setData(List<GroupFileBean> fileInfoList) {
		this.mFileInfoList = fileInfoList;
	}

	/** 通过name 在data validate current file
	 * @return true if exist false not exist
	 */
	public boolean checkExist(String path) {
		// A null or empty list returns false before the path is even examined.
		if (null == mFileInfoList || mFileInfoList.size() == 0) {
			return false;
		}
		boolean isExisted = false;
		// Only the part after the last slash is compared, ignoring case, so "/a/b/Report.PDF"
		// matches an entry named "report.pdf". A path with no slash returns false.
		int index = path.lastIndexOf("/");
		if (index >= 0) {
			String filename = path.substring(index + 1, path.length());
			for (GroupFileBean info : mFileInfoList) {
				if (info.getName().equalsIgnoreCase(filename)) {
					isExisted = true;
					break;
				} else {
					continue;
				}
			}
		}
		return isExisted;
	}

	private class ViewHolder {

		ImageView imgTypeIcon;
		TextView txtFileName;
		TextView txtFileSize;
		TextView txtTime;
		TextView txtFileCreator;
		ImageView download;
		ImageView share;

		ProgressBar pbDownload;
	}
	
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.imgTypeIcon = (ImageView) convertView.findViewById(R.id.icon_type);

		viewHolder.txtFileName = (TextView) convertView.findViewById(R.id.file_name);
		viewHolder.txtFileSize = (TextView) convertView.findViewById(R.id.file_size);
		viewHolder.txtFileCreator = (TextView) convertView.findViewById(R.id.create_name);
		viewHolder.txtTime = (TextView) convertView.findViewById(R.id.create_time);

		viewHolder.pbDownload = (ProgressBar) convertView.findViewById(R.id.upload_download_progress_bar);

		viewHolder.download = (ImageView) convertView.findViewById(R.id.download);
		viewHolder.share = (ImageView) convertView.findViewById(R.id.share);

		viewHolder.download.setOnClickListener(mOnDownClick);
		viewHolder.share.setOnClickListener(share);
		
		return viewHolder;
	}

	private boolean isNetWork() {
		return NetWorkUtils.isNetworkAvaiable(mContext);
	}

	/**
	 * With no network, only state 7 gets through, and that state opens the file. State 6 shows a
	 * "downloading" toast, state 7 hands the file to OnOpen, and any other state asks OnDownload
	 * to start a download.
	 */
	private View.OnClickListener mOnDownClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) (v.getTag());
			GroupFileBean info = mFileInfoList.get(position);

			if (isNetWork() || info.getState() == 7) {
				if (info == null) {
					Log.e(TAG, "click down fileInfo is null");
				} else if(info.getState() == 6)
				{
					Toast.makeText(mContext, R.string.chat_teamfile_file_downloading, Toast.LENGTH_SHORT).show();
				}else if (info.getState() == 7) {
					if (mOnOpen != null) {
						mOnOpen.onOpen(info);
					}
				} else {
					doDown(info, position);
				}
			} else {
				ToastUtils.display(mContext, mContext.getString(R.string.chat_net_not_work));
			}
		}

	};

	/**
	 * A file not in state 7 triggers a prompt. Its positive button, labelled cancel, just closes
	 * the dialog, while its negative button, labelled download, starts the download. A file in
	 * state 7 is opened directly through OnOpen.
	 */
	private View.OnClickListener share = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) (v.getTag());
			final GroupFileBean info = mFileInfoList.get(position);
			// A final copy so that the dialog's listener can pass the row position to doDown
			// later.
			final int downloadPosition = position;

			if (info == null) {
				Log.e(TAG, "click share fileInfo is null");
				return;
			} else if (info.getState() != 7) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.chat_share_remind);
				builder.setMessage(R.string.chat_share_after_download);
				builder.setPositiveButton(R.string.chat_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				builder.setNegativeButton(R.string.chat_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDown(info, downloadPosition);
					}
				});

				builder.show();
			} else {
				if (mOnOpen != null) {
					mOnOpen.onOpen(info);
				}
			}
		}
	};

	/**
	 * Both click paths funnel downloads through here so that the null check on OnDownload lives in
	 * one place.
	 */
	private void doDown(GroupFileBean info, int pPosition) {
		if (mOnDownload != null) {
			mOnDownload.onDown(info, pPosition);
		}
	}

	/**
	 * Replaces only an existing non-null entry below the list size and returns whether it did so.
	 * It does not notify, so the caller must refresh the list.
	 */
	public boolean updateSingleData(int position, GroupFileBean file) {

		boolean ifUpdate = false;
		if (mFileInfoList != null && position < mFileInfoList.size() && mFileInfoList.get(position) != null) {
			mFileInfoList.set(position, file);
			ifUpdate = true;
		}

		return ifUpdate;
	}


	public void removeData(GroupFileBean pFileBean) {
		mFileInfoList.remove(pFileBean);
		notifyDataSetChanged();
	}


	/**
	 * Finds the entry with indexOf, which relies on GroupFileBean's equals, and replaces it.
	 * notifyDataSetChanged runs even when no entry matched.
	 */
	public void updateData(GroupFileBean pFileBean) {
		if (mFileInfoList != null) {
			int index = mFileInfoList.indexOf(pFileBean);
			if (index >= 0) {
				mFileInfoList.set(index, pFileBean);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the first bean whose local path equals pPath, or null when none matches or no list
	 * is set.
	 */
	public GroupFileBean indexGroupFileBean(String pPath) {
		if (mFileInfoList != null) {
			for (GroupFileBean bean : mFileInfoList) {
				if (bean.getLocalPath().equals(pPath)) {
					return bean;
				}
			}
		}
		return null;
	}
}
