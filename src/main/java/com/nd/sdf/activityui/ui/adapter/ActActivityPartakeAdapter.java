/*
 * Adapter for a list of activity participants, drawn with ActActivityPartakeItemView rows that are
 * cached in mHolderMap by uid. addData replaces or extends its own list and resets mCount. getView
 * counts how many times in a row position 0 is drawn; from the second such draw on, it returns the
 * cached row for that uid without binding. onDestroy lets every cached row release itself, then
 * drops the list and the map.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activityui.ui.view.ActActivityPartakeItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动参加人员适配器
 */
public class ActActivityPartakeAdapter extends BaseAdapter{

	/**
	 * 数据源
	 */
	private List<ActActivityUserModule> mPartakeList;
	private Activity mContext;
    
	/**
	 * A null list leaves the data untouched and sends no notification, but mCount is still reset.
	 * True clears the old items before adding.
	 */
	public void addData(boolean mIsRefreshData, List<ActActivityUserModule> mPartakeList){
    	mCount = 0;
		if(mPartakeList != null){
			if(this.mPartakeList == null){
				this.mPartakeList = new ArrayList<ActActivityUserModule>();
			}
			if(mIsRefreshData){
				this.mPartakeList.clear();
			}
			this.mPartakeList.addAll(mPartakeList);
			notifyDataSetChanged();
		}
	}
	 
	public List<ActActivityUserModule> getData() {
		return mPartakeList;
	}
    
	/**
	 * 构造方法
	 * @param mContext
	 */
	public ActActivityPartakeAdapter(Activity mContext){
		this.mContext = mContext;
		if(mPartakeList == null){
			mPartakeList = new ArrayList<ActActivityUserModule>();
		}
        
    }
    
    public void refresh(){
		notifyDataSetChanged();
	}
    
    @Override
    public int getCount() {
        return mPartakeList != null ? mPartakeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
    	return position >= 0 && position < getCount() && mPartakeList != null ? mPartakeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** HolderMap */
    private HashMap<String,ActActivityPartakeItemView> mHolderMap = new HashMap<String,ActActivityPartakeItemView>();
    /** 连续绘制第0项的次数 */
    private int mCount = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//item数据
		ActActivityUserModule userModule = (ActActivityUserModule) getItem(position);
		
		ActActivityPartakeItemView mChildView = (ActActivityPartakeItemView) convertView;

		// Example: if position 0 is drawn twice in a row, mCount reaches 2, and the second draw
		// takes the cached row. Any other position resets mCount to 0.
		if(position == 0){
			mCount++;
		}else{
			mCount = 0;
		}
		
    	if(mCount > 1){
    		convertView = mHolderMap.containsKey(userModule.getUid()) ? mHolderMap.get(userModule.getUid()) : convertView;
    	}else{
    		if(mChildView == null){
    			mChildView = new ActActivityPartakeItemView(mContext);
	        }
	        mChildView.setData(userModule);
	        // One row is kept per uid. A later put for the same uid replaces the earlier entry, so
	        // onDestroy reaches only the rows currently in the map.
	        mHolderMap.put(userModule.getUid(), mChildView);
	        convertView = mChildView;
    	}
		return convertView;
	}
	/**
	 * The list is emptied first, then each cached row gets onDestroy before the map is cleared and
	 * released.
	 */
	public void onDestroy(){
		if(mPartakeList != null)
			mPartakeList.clear();
		mPartakeList = null;
		if(mHolderMap != null){
			for (ActActivityPartakeItemView actActivityPartakeItemView : mHolderMap.values()) {
				if(actActivityPartakeItemView != null)
					actActivityPartakeItemView.onDestroy();
			}
	    	mHolderMap.clear();
		}
    	mHolderMap = null;
    }
}
