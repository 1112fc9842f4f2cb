/*
 * Fills a ListView with version history rows. Each row shows a title made of the version code and
 * date, with the version text below it. Row views are recycled through a VersionItem holder stored
 * in the view's tag, so the layout is inflated and looked up only when no recycled view is given.
 */
package com.nd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.ui.bean.VersionResumeInfo;

import java.util.ArrayList;

import lib.dependency.nd.com.new99u.R;

/**
 * 此类介绍：版本简介信息
 */
public class VersionResumeAdapter extends BaseAdapter {

	/**
	 * Shared with the caller, not copied; getCount reads its size directly, so the list must be
	 * set before the adapter is attached.
	 */
	private ArrayList<VersionResumeInfo> mVersionList = null;
	private Context mContext = null;
	private static final String SPACE = "   ";
	
	public VersionResumeAdapter(Context mContext,
			ArrayList<VersionResumeInfo> data) {
		this.mContext = mContext;
		this.mVersionList = data;
	}

	@Override
	public int getCount() {
		return mVersionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not the VersionResumeInfo record; callers needing the
		// record must read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VersionItem versionItem;
		// A recycled convertView already carries its holder in the tag, so only a fresh view pays
		// for inflation and findViewById.
		if (convertView == null) {
			versionItem = new VersionItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_version_resume_listview_item,null);
			versionItem.tvVersionCode = (TextView) convertView.findViewById(R.id.tvversion_code);
			versionItem.tvVersionText = (TextView) convertView.findViewById(R.id.tvversion_text);
			convertView.setTag(versionItem);
		} else {
			versionItem = (VersionItem) convertView.getTag();
		}
		// The title joins code, three spaces and date; for example a version_code of 2.1 gives
		// "2.1", then the three spaces, then the date text.
		StringBuffer titleBf = new StringBuffer();
		titleBf.append(mVersionList.get(position).version_code);
		titleBf.append(SPACE);
		titleBf.append(mVersionList.get(position).date);
		versionItem.tvVersionCode.setText(titleBf.toString());
		versionItem.tvVersionText.setText(mVersionList.get(position).version_text);
		return convertView;
	}

	/**
	 * View holder that caches the two TextViews of one row so getView can rebind them without
	 * searching the view tree.
	 */
	public final class VersionItem {
		public TextView tvVersionCode;
		public TextView tvVersionText;
	}

}
