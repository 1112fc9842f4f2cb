/*
 * Adapter for a paged grid of activity images that also tracks upload state. Items live in its own
 * mActivityImageList, not in the base class list. addData fills that list at the end or at a given
 * index. refreshProgress and refreshData find an item by its current image id, change its state
 * and progress, and then notify. getView builds ActActivityImageItemView rows whose height comes
 * from setItemSize and shows either an empty placeholder or the item. Every row it returns is
 * recorded in mViews so that doDestroy can release them.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activityui.base.widget.pagination.ActComPageCtrlAdapter;
import com.nd.sdf.activityui.base.widget.pagination.IActPageInfo;
import com.nd.sdf.activityui.ui.view.ActActivityImageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动图片列表Adapter
 */
public class ActActivityImageListAdapter extends ActComPageCtrlAdapter<ActActivityImageModule>{

	/**
	 * 数据源
	 */
	private List<ActActivityImageModule> mActivityImageList;
	private Context mContext;
    /** Item宽 */
    private int mItemWidth;

    /** Item高 */
    private int mItemHeight;
    /**
     * A view is appended each time getView returns it, recycled views included, so the same view
     * can appear many times here.
     */
    private ArrayList<ActActivityImageItemView> mViews = new ArrayList<ActActivityImageItemView>();

	public void addData(boolean mIsRefreshData, List<ActActivityImageModule> mActivityImageList){
		addData(mIsRefreshData, mActivityImageList, -1);
	}
    /**
     * An index of -1 appends. Any other index inserts at that position through List.addAll(index,
     * ...), which throws IndexOutOfBoundsException when index is below 0 or above the current
     * size. A null list changes nothing and sends no notification.
     */
    public void addData(boolean mIsRefreshData, List<ActActivityImageModule> mActivityImageList,int index){
		if(mActivityImageList != null){
			if(this.mActivityImageList == null){
				this.mActivityImageList = new ArrayList<ActActivityImageModule>();
			}
			if(mIsRefreshData){
				this.mActivityImageList.clear();
			}
			if(index == -1){
				this.mActivityImageList.addAll(mActivityImageList);
			}else{
				this.mActivityImageList.addAll(index, mActivityImageList);
			}
			notifyDataSetChanged();
		}
	}
    /**
     * Only the first item whose image id equals file is updated. It takes the new image id from
     * data, so later lookups must use the new id. State 275 is the value refreshProgress sets at
     * 100%. The list is redrawn even when nothing matched.
     */
    public void refreshData(String file, ActActivityImageModule data){
    	for (ActActivityImageModule module : mActivityImageList) {
			if(module.getImage_id().equals(file)){
				module.setActivity_id(data.getActivity_id());
				module.setImage_id(data.getImage_id());
				module.setUid(data.getUid());
				module.setCreated_at(data.getCreated_at());
				module.setDataState(275);
				break;
			}
		}
    	notifyDataSetChanged();
	}
    public void refreshProgress(String file,long progress,long total){
    	for (ActActivityImageModule module : mActivityImageList) {
			if(module.getImage_id().equals(file)){
				// Example: progress 512 of total 2048 gives 0.25 × 100 = 25, so state 273. Zero
				// gives 274. A value of 100 or more gives 275 and is clamped to 100. If total is
				// 0, float division gives NaN for progress 0, which casts to 0 (state 274), and
				// Infinity otherwise, which casts to Integer.MAX_VALUE (state 275).
				int pro = (int) ((((float)progress)/total)*100);
				if(pro == 0){
					module.setDataState(274);
				}else if(pro < 100){
					module.setDataState(273);
				}else{
					module.setDataState(275);
					pro = 100;
				}
				module.setProgress(pro);
				break;
			}
		}
    	notifyDataSetChanged();
	}
	/**
	 * 构造方法
	 * @param mCtx
	 * @param mIPageInfo
	 */
	public ActActivityImageListAdapter(Activity mCtx, IActPageInfo mIPageInfo) {
		super(mCtx, mIPageInfo);
		mContext = mCtx;
	}

    /**
     * Only the height is applied to rows. It is read only when a new row is built, so rows created
     * before this call keep their old height.
     */
    public void setItemSize(int width,int height){
    	mItemWidth = width;
    	mItemHeight = height;
    }
	@Override
	public int getCount() {
        return mActivityImageList != null ? mActivityImageList.size() : 0;
    }

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < getCount() && mActivityImageList != null ? mActivityImageList.get(position) : null;
	}
	public List getData() {
		return mActivityImageList;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * No pair of items is ever reported as a duplicate.
	 */
	@Override
	protected boolean isDuplicate(ActActivityImageModule A,
			ActActivityImageModule B) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ActActivityImageItemView mChildView = (ActActivityImageItemView) convertView;

        //item数据
		ActActivityImageModule userModule = (ActActivityImageModule) getItem(position);
        if( mChildView == null ){

        	mChildView = new ActActivityImageItemView( mContext );
			
			// Layout params are set only on newly created rows, which span the full width and use
			// mItemHeight.
			AbsListView.LayoutParams param = ( AbsListView.LayoutParams ) mChildView.getLayoutParams();
			if(param == null){
				param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			}else{
				param.width = AbsListView.LayoutParams.MATCH_PARENT;
				param.height = mItemHeight;
			}
            mChildView.setLayoutParams(param);
        }
        
        // position comes from the list, so getItem is expected to return an item here.
        if( userModule.isEmptyData() ){
        	mChildView.setEmptyData( true );
        }else{
        	mChildView.setEmptyData(false);
        	mChildView.setData(userModule);
        }
        mViews.add(mChildView);
		return mChildView;
	}
	/**
	 * Rows are destroyed before mViews and the list are dropped. After this getCount returns 0.
	 */
	public void doDestroy() {
		mContext = null;
		for (ActActivityImageItemView item : mViews) {
			if(item != null){
				item.destroy();
			}
		}
		mViews.clear();
        if(mActivityImageList != null)
        	mActivityImageList.clear();
        mActivityImageList = null;
        mItemWidth=0;
        mItemHeight=0;
        mViews = null;
    }
}
