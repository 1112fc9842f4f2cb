/*
 * Paged adapter for activity participants. Its rows come from an ICreateActivityUserItemView
 * factory, which defaults to NormalActivityUserItemViewImp. Items live in the base class list
 * reached through getList(). setUserMap merges user profiles into mUserMap, and getView looks up
 * each row's uid there to bind the user before binding the item. Every row returned is tracked in
 * mViews so that destroy can release it.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activityui.base.widget.pagination.ActComPageCtrlAdapter;
import com.nd.sdf.activityui.base.widget.pagination.IActPageInfo;
import com.nd.sdf.activityui.ui.view.ActBaseActivityUserItemView;
import com.nd.sdf.activityui.ui.view.impl.NormalActivityUserItemViewImp;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityUserItemView;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动参与者列表Adapter
 */
public class ActActivityUserListAdapter extends ActComPageCtrlAdapter<ActActivityUserModule>{

	private Activity mActivity;
	private ArrayList<ActBaseActivityUserItemView> mViews = new ArrayList<ActBaseActivityUserItemView>();
	/** 用户信息Map */
	private Map<String,User> mUserMap = new HashMap<String, User>();
	private ICreateActivityUserItemView mICreateActivityItemView;
	/**
	 * 构造方法
	 * @param ctx
	 */
	public ActActivityUserListAdapter(Activity ctx, IActPageInfo iActPageInfo, ICreateActivityUserItemView iCreateActivityItemView) {
		// The activity given here is what the factory receives for each new row. A null factory is
		// replaced by the default one.
		super(ctx, iActPageInfo);
		this.mActivity = ctx;
		mICreateActivityItemView = iCreateActivityItemView;
		if(mICreateActivityItemView == null){
			mICreateActivityItemView = new NormalActivityUserItemViewImp();
		}
	}
	public ActActivityUserListAdapter(Context ctx, IActPageInfo iActPageInfo) {
		// This constructor uses NormalActivityUserItemViewImp as the item-view factory.
		super(ctx, iActPageInfo);
		// For a context that is not an Activity, mActivity stays null, and that null is what the
		// factory receives.
		if(ctx instanceof Activity){
			this.mActivity = (Activity) ctx;
		}
		mICreateActivityItemView = new NormalActivityUserItemViewImp();
	}	@Override
	protected boolean isDuplicate(ActActivityUserModule A,
			ActActivityUserModule B) {
		return false;
	}
	
	/**
	 * Users with the same uid are replaced and all others are kept. HashMap.putAll throws
	 * NullPointerException for a null map. The list is redrawn so rows pick up the new names.
	 */
	public void setUserMap(Map<String,User> data){
		mUserMap.putAll(data);
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return getList() != null ? getList().size() : 0;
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
    	ActActivityUserModule userModule = (ActActivityUserModule) getItem(position);
    	
    	ActBaseActivityUserItemView mChildView = (ActBaseActivityUserItemView) convertView;

    	if( mChildView == null ){
    		// The factory runs only when no view is recycled. A recycled view is cast and bound
    		// again.
    		mChildView = mICreateActivityItemView.initActivityItemView(mActivity,userModule);
        }
    	// A null item, or a uid missing from the map, binds a null user.
    	if(userModule != null && mUserMap != null){
			mChildView.setUser(mUserMap.get(userModule.getUid()));
		}else{
			mChildView.setUser(null);
		}
		mChildView.setData(userModule);
		// Added every time, so the same recycled row can be listed more than once.
		mViews.add(mChildView);
        
        return mChildView;
    }
    
    /**
     * Each tracked row is released, the shared list is emptied, and the view list, activity and
     * factory are dropped. mUserMap is kept. getList() must not be null here.
     */
    public void destroy() {
    	for (ActBaseActivityUserItemView item : mViews) {
			if(item != null){
				item.destroy();
			}
		}
		mViews.clear();
        getList().clear();
        mViews = null;
        mActivity = null;
        mICreateActivityItemView = null;
    }

}
