/*
 * A popup that lists areas and always shows an "all" row with id -1 first. The constructor starts
 * a cached-area load, and its result comes back through processOnPostExecute. That callback fills
 * the list. If the last online fetch is missing or more than a day old, or the cache gave nothing
 * usable, it also starts an online fetch. A successful online result replaces the rows and stores
 * the current time in shared preferences, and isNeedRefreshAreaInfo reads that time on the next
 * cache load.
 */
package com.nd.sdf.activityui.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.sdf.activity.module.area.Area;
import com.nd.sdf.activity.module.area.ResultAreaList;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.business.task.ActAreaProcessTask;
import com.nd.sdf.activityui.common.util.ActAppSpUtil;

import java.util.ArrayList;
import java.util.List;

public class ActAreaListPopupWin extends PopupWindow implements ActAsyncTaskCallback {
	/**
	 * Shared-preference key holding the millisecond time of the last successful online area fetch;
	 * written in processOnPostExecute, read in isNeedRefreshAreaInfo.
	 */
	public static String KEY_AREA_INFO_REFRESH = "area_info_refresh_time";
	/**
	 * Interval in days; isNeedRefreshAreaInfo multiplies it by 24*60*60*1000 in int arithmetic, so
	 * 1 gives 86,400,000 ms.
	 */
	public static int AREA_INFO_REFRESH_TIME_SPACE = 1; // 24小时
	private ListView mAreaListView;
	private Context mCtx;
	private AreaListAdapter areaAdapter;
	private String mParentId;

	private AdapterView.OnItemClickListener onItemClickListener;

	/**
	 * initPopupwindow sets its own inflated list layout as the content. The cache load starts at
	 * once, and the parent id kept here is the one any later online fetch sends.
	 */
	public ActAreaListPopupWin(Context ctx, View contentView, int w, int h, String parentId) {
		super(contentView, w, h);
		mCtx = ctx;
		initPopupwindow();
		loadCacheData(ActCallStyle.CALL_STYLE_NONE);
		mParentId = parentId;
	}

	public boolean isLoaded() {
		return areaAdapter != null ? areaAdapter.isEmpty() : false;
	}

	private void initPopupwindow() {
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup can dismiss it.
		setOutsideTouchable(true);
		setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.act_bg_pop));
		View view = LayoutInflater.from(mCtx).inflate(R.layout.act_popup_area_list, null);
		setContentView(view);
		areaAdapter = new AreaListAdapter(mCtx);

		mAreaListView = (ListView) getContentView().findViewById(R.id.listView_area_list);
		// Placeholder listener that does nothing until setOnItemClickListener installs the
		// caller's listener.
		mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mAreaListView.setAdapter(areaAdapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClick) {
		this.onItemClickListener = onItemClick;
		// Relies on mAreaListView, which the constructor has already created through
		// initPopupwindow.
		mAreaListView.setOnItemClickListener(onItemClickListener);
	}

	private void loadData(String parentId, ActCallStyle cs) {
		// Online fetch; its result returns to processOnPostExecute under TASK_CODE_GET_AREALIST.
		new ActAreaProcessTask(mCtx, null, ActAreaProcessTask.TASK_CODE_GET_AREALIST, cs, this).doExecute(parentId);
	}

	public void loadCacheData(ActCallStyle cs) {
		// Cache read with no arguments; its result returns under TASK_CODE_GET_CACHE_AREALIST and
		// may trigger loadData.
		new ActAreaProcessTask(mCtx, null, ActAreaProcessTask.TASK_CODE_GET_CACHE_AREALIST, cs, this).doExecute((Object[]) null);
	}

	private void buildAreaListPopup(ResultAreaList alist) {
		areaAdapter.setData(alist.getList());
	}

	/** 地区列表的Adapter */
	private static class AreaListAdapter extends BaseAdapter {
		private Context mCtx;
		private List<Area> mList;

		/**
		 * Seeds the "all" row so the list shows it before any data arrives.
		 */
		private AreaListAdapter(Context ctx) {
			this.mCtx = ctx;
			mList = new ArrayList<Area>();
			Area area = new Area();
			area.setAreaId(-1);
			area.setAreaName(mCtx.getString(R.string.act_str_area_all));
			mList.add(area);
		}

		/**
		 * Replaces all rows, and the "all" entry is always re-added at index 0. A null list leaves
		 * only that entry. notifyDataSetChanged is called here, so the view is told of the
		 * change.
		 */
		public void setData(List<Area> list) {
			mList.clear();
			Area a = new Area();
			a.setAreaId(-1);
			a.setAreaName(mCtx.getString(R.string.act_str_area_all));
			mList.add(a);
			if (list != null) {
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews built in code; a recycled view is reused and only its text
			// and tag are reset.
			if (convertView == null) {
				TextView item = new TextView(mCtx);
				item.setTextSize(20f);
				item.setPadding(10, 5, 5, 5);
				item.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.WRAP_CONTENT));
				convertView = item;
			}
			((TextView) convertView).setText(mList.get(position).getAreaName());
			// The row's Area is kept as the view's tag, so a click listener can read the chosen
			// area from the clicked view.
			convertView.setTag(mList.get(position));
			return convertView;
		}
	}

	@Override
	public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
		if (taskCode == ActAreaProcessTask.TASK_CODE_GET_AREALIST) {
			if (result instanceof ResultAreaList) {
				ResultAreaList ralist = (ResultAreaList) result;
				buildAreaListPopup(ralist);
				// The refresh time is stored only when the online task returns a ResultAreaList.
				ActAppSpUtil.getInstatce(mCtx).setValue(KEY_AREA_INFO_REFRESH, System.currentTimeMillis());
			}
		} else if (taskCode == ActAreaProcessTask.TASK_CODE_GET_CACHE_AREALIST) {
			if (result instanceof ResultAreaList) {
				ResultAreaList ralist = (ResultAreaList) result;
				buildAreaListPopup(ralist);
				// Example: a cached list of 5 areas fetched 3 hours ago gives no online call; the
				// same list from 25 hours ago, or an empty cached list, triggers one.
				if (isNeedRefreshAreaInfo() || ralist.getList() == null || ralist.getList().isEmpty()) {
					// 在线获取最新数据
					loadData(mParentId, ActCallStyle.CALL_STYLE_NONE);
				}
			} else {
				// Any cache result that is not a ResultAreaList, such as null, goes straight to an
				// online fetch.
				loadData(mParentId, ActCallStyle.CALL_STYLE_NONE);
			}
		}
	}

	private boolean isNeedRefreshAreaInfo() {
		long time_space = AREA_INFO_REFRESH_TIME_SPACE * 24 * 60 * 60 * 1000;
		long lastTime = ActAppSpUtil.getInstatce(mCtx).getLong(KEY_AREA_INFO_REFRESH, 0);

		// A missing key reads as 0 and counts as stale. Example: a last fetch 25 h ago gives
		// 90,000,000 > 86,400,000, so it returns true.
		if (lastTime <= 0 || System.currentTimeMillis() - lastTime > time_space) {
			return true;
		} else {
			return false;
		}
	}
}
