/*
 * Paged adapter for the list of activities. Items live in the base class list. Rows come from an
 * ICreateActivityItemView factory, which defaults to NormalActivityItemViewImp, and are bound with
 * the activity at their position. Every row returned is kept in mViews so destroy can release it.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.base.widget.pagination.ActComPageCtrlAdapter;
import com.nd.sdf.activityui.base.widget.pagination.IActPageInfo;
import com.nd.sdf.activityui.ui.view.ActBaseActivityItemView;
import com.nd.sdf.activityui.ui.view.impl.NormalActivityItemViewImp;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class ActivityListAdapter extends ActComPageCtrlAdapter<ActivityModule>{

	/**
	 * 属性
	 */
	//私有
	private ICreateActivityItemView mICreateActivityItemView;
	private Activity mActivity;
	private ArrayList<ActBaseActivityItemView> mViews = new ArrayList<ActBaseActivityItemView>();

	/**
	 * 方法
	 */
	//构造方法
	public ActivityListAdapter(Activity activity,ICreateActivityItemView iCreateActivityItemView,IActPageInfo iActPageInfo) {
		super(activity,iActPageInfo);
		// The activity is what the factory receives for each new row. A null factory is replaced
		// by the default one.
		this.mActivity = activity;
		this.mICreateActivityItemView = iCreateActivityItemView;
		if(mICreateActivityItemView == null){
			mICreateActivityItemView = new NormalActivityItemViewImp();
		}
	}
	public List<ActivityModule> getData(){
		return getList();
	}
	public void refresh() {
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
        // Unlike getItem, this does not check for a null list, so getList() must not be null.
        return getList().size();
    }

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < getCount() && getList() != null ? getList().get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//获取Item数据
		ActivityModule act = (ActivityModule) getItem(position);
		
		ActBaseActivityItemView mChildView = (ActBaseActivityItemView) convertView;
		
        if( mChildView == null ){
        	// The factory runs only for new rows. A recycled view is cast and bound again.
        	mChildView = mICreateActivityItemView.initActivityItemView(mActivity,act);
        }
        mChildView.setData(act);
        // Added every time, so a recycled row can be listed more than once.
        mViews.add(mChildView);
		return mChildView;
	}
	
	/***
	 * 退出销毁数据
	 */
    public void destroy(){
    	// Only the rows are released here. Unlike ActActivityUserListAdapter.destroy, the data
    	// list, activity and factory are left in place.
    	for (ActBaseActivityItemView item : mViews) {
			if(item != null){
				item.destroy();
			}
		}
		mViews.clear();
    }
	@Override
	protected boolean isDuplicate(ActivityModule A, ActivityModule B) {
		return false;
	}
}
