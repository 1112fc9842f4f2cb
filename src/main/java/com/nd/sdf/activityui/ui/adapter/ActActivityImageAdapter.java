/*
 * Supplies thumbnail rows for a list of image modules held by this adapter. Each bound row loads
 * the image at a 160 size from the URL built from its image id, and its view is cached in
 * mHolderMap under that id. addData replaces or extends the list and resets mCount. getView counts
 * how many times in a row position 0 is drawn; from the second such draw on, it returns the cached
 * view for that image instead of binding again. After onDestory the list is null, so getCount
 * returns 0.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.sdf.activity.manage.ActImageManage;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动图片Adapter
 */
public class ActActivityImageAdapter extends BaseAdapter{

	/** 图片 **/
    public class ViewHolder{
        ImageView img;
    }
    private Context mContext;
    
    /**
     * 数据源
     */
    private List<ActActivityImageModule> mPartakeList;
    /**
     * A null list changes nothing and sends no notification, but mCount is still reset, so the
     * next draw of position 0 binds normally. True clears the old items first; false appends.
     */
    public void addData(boolean mIsRefreshData, List<ActActivityImageModule> mPartakeList){
    	mCount = 0;
		if(mPartakeList != null){
			if(this.mPartakeList == null){
				this.mPartakeList = new ArrayList<ActActivityImageModule>();
			}
			if(mIsRefreshData){
				this.mPartakeList.clear();
			}
			this.mPartakeList.addAll(mPartakeList);
			notifyDataSetChanged();
		}
	}
	 
	public List<ActActivityImageModule> getData() {
		return mPartakeList;
	}
    
	public ActActivityImageAdapter(Context mContext){
		this.mContext = mContext;
		if(mPartakeList == null){
			mPartakeList = new ArrayList<ActActivityImageModule>();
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
    private HashMap<String,View> mHolderMap = new HashMap<String, View>();
    /** 连续绘制第0项的次数 */
    private int mCount = 0;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	
    	// The list is read directly, so position must be inside the list.
    	final ActActivityImageModule module = mPartakeList.get(position);
		ViewHolder holder;
		// Example: if position 0 is drawn twice in a row, mCount goes 1 then 2. The second draw
		// reuses the cached view. Drawing any other position sets it back to 0.
		if(position == 0){
			mCount++;
	    }else{
	    	mCount = 0;
	    }
    	if(mCount > 1){
    		// When nothing is cached for this image id, convertView is returned as it is, with no
    		// binding.
    		view = mHolderMap.containsKey(module.getImage_id()) ? mHolderMap.get(module.getImage_id()) : view;
    	}else{
    	if (view == null) {
    		view = LayoutInflater.from(mContext).inflate(R.layout.act_item_activity_image, null);
			holder = new ViewHolder();
    		holder.img = (ImageView) view.findViewById(R.id.act_iv_item_activity_img);
    		
    		view.setTag(holder);
    	}else{
    		holder = (ViewHolder) view.getTag();
    	}
    	// Stored after the holder is attached, so a view reused later from the map still carries
    	// its ViewHolder tag.
    	mHolderMap.put(module.getImage_id(), view);
        // 设置数据
		String url = CsManager.getDownCsUrlByRangeDen(module.getImage_id(), CsManager.CS_FILE_SIZE.SIZE_160);
		ActImageLoaderUtils.getInstance().getImageLoaderUtilInstance(mContext, null)
				.displayImage(url, new ImageViewAware(holder.img),
						ActImageLoaderUtils.getInstance().getDefaultImageOptions(R.color.act_common_dark_gray,true),
						null,ActImageManage.getHttpHashMap());
    	}
        return view;
    }

    /**
     * Both references are set to null. After this getCount returns 0.
     */
    public void onDestory(){
    	mPartakeList = null;
    	mHolderMap.clear();
    	mHolderMap = null;
    }

}
