/*
 * Supplies image cells for a grid or list of tweet thumbnails. Callers give the thumbnail list and
 * its parallel extra-info list via setData, the cell size via setImgSize and the local flag via
 * setIsLocalImg, and the widget then calls getView for each position. getView reuses or builds a
 * cell sized to the current dimensions, shows a gif badge when ImageUtils judges the entry to be a
 * gif, and hands loading to the shared ImageLoader.
 */
package com.nd.android.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.utils.common.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TweetImageAdapter extends BaseAdapter{

	private Context mContext = null;
	private ArrayList<String> mThumbnail = null;
	private ArrayList<String> mImgExtroInfo=null;
	private int mImgWidth;
	private int mImgHeight;
	private boolean mIsLocalImg = false;
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public TweetImageAdapter(Context ctx) {
		mContext = ctx;
	}

	@Override
	public int getCount() {
		// With no data set, the widget shows no cells.
		return mThumbnail==null ? 0 : mThumbnail.size();
	}

	@Override
	public Object getItem(int position) {
		return mThumbnail==null ? null : mThumbnail.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hp_tweet_image_item, null);
			
			holder = new ViewHolder();
			holder.albumIv = (ImageView) convertView.findViewById(R.id.album_img);
			holder.ivGifSign = (ImageView)convertView.findViewById(R.id.gif_sign);
			
			// The size is written into the layout params here so that a later reuse can compare
			// against it.
			holder.albumIv.getLayoutParams().width = mImgWidth;
			holder.albumIv.getLayoutParams().height = mImgHeight;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
			// Recycled view was sized for different dimensions; inflate a fresh one
			if(holder.albumIv.getLayoutParams().width != mImgWidth||holder.albumIv.getLayoutParams().height !=mImgHeight){
				convertView = View.inflate(mContext, R.layout.hp_tweet_image_item, null);
				
				holder = new ViewHolder();
				holder.albumIv = (ImageView) convertView.findViewById(R.id.album_img);
				holder.ivGifSign = (ImageView)convertView.findViewById(R.id.gif_sign);
				holder.albumIv.getLayoutParams().width = mImgWidth;
				holder.albumIv.getLayoutParams().height = mImgHeight;
				convertView.setTag(holder);
			}
		}
		//设置gif标志
		boolean isGif = ImageUtils.isGifForWeibo(mImgExtroInfo.get(position),  mThumbnail.get(position));
		
		if(isGif){
			holder.ivGifSign.setVisibility(View.VISIBLE);
			holder.ivGifSign.setImageResource(R.drawable.hp_gif_sign);
		}else{
			holder.ivGifSign.setVisibility(View.GONE);
		}

		if(mIsLocalImg){
			mImageLoader.displayImage("file://" + mThumbnail.get(position),
					holder.albumIv,
					HomePageGlobalSetting.getHpCacheOpt(mContext),
					HomePageGlobalSetting.getImageLoadingListener());
			
		}else{
			mImageLoader.displayImage(mThumbnail.get(position),
					holder.albumIv, 
					HomePageGlobalSetting.getHpCacheOpt(mContext),
					HomePageGlobalSetting.getImageLoadingListener(),HomePageGlobalSetting.getHttpHashMap());
		}
		
		return convertView;
	}
	
	/**
	 * Both lists are read at the same position, so extroinfo must be non-null and at least as long
	 * as list; getCount follows list alone.
	 */
	public void setData(ArrayList<String> list, ArrayList<String> extroinfo) {
		mThumbnail = list;
		mImgExtroInfo =extroinfo;
	}
	
	/**
	 * A new size takes effect only through fresh inflation, since getView discards recycled cells
	 * whose size differs.
	 */
	public void setImgSize(int w, int h) {
		mImgWidth = w;
		mImgHeight = h;
	}
	
	public void setIsLocalImg(boolean flag) {
		mIsLocalImg = flag;
	}
	
	/**
	 * Kept as the view tag so that reused cells skip findViewById.
	 */
	private static class ViewHolder {
		ImageView albumIv;
		ImageView ivGifSign;
	}
	
}
