/*
 * Supplies the image cells of a picture grid. Each cell loads a thumbnail path or URL through
 * Universal Image Loader at a fixed size, and shows a GIF badge when ImageUtils judges the image
 * to be a GIF. The caller configures the adapter with setData, setImgSize and setIsLocalImg and
 * then has the list redraw, because none of these setters refreshes it. The two lists given to
 * setData are read together by position, so they must match in length.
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

/**
 * 图片查看Activity adapter
 *
 */
public class MicroblogViewImageAdapter extends BaseAdapter{

	private Context mContext = null;
	private ArrayList<String> mThumbnail = null;
	private ArrayList<String> mImgExtroInfo = null;
	private int mImgWidth;
	private int mImgHeight;

	private boolean mIsLocalImg = false;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	public MicroblogViewImageAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null thumbnail list yields no cells, so getView is not asked for any position before
		// setData has run.
		return mThumbnail == null ? 0 : mThumbnail.size();
	}

	@Override
	public Object getItem(int position) {
		return mThumbnail == null ? null : mThumbnail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.hp_tweet_image_item, null);
			holder = new ViewHolder();
			holder.albumIv = (ImageView) convertView.findViewById(R.id.album_img);
			holder.ivGifSign = (ImageView) convertView.findViewById(R.id.gif_sign);
			// The size is written into the inflated layout's params, so every newly built cell
			// takes the size last passed to setImgSize.
			holder.albumIv.getLayoutParams().width = mImgWidth;
			holder.albumIv.getLayoutParams().height = mImgHeight;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// A recycled row built for a different image size is thrown away and inflated again;
			// this new row is given mImgWidth and mImgHeight.
			if(holder.albumIv.getLayoutParams().width != mImgWidth || holder.albumIv.getLayoutParams().height != mImgHeight)
			{
				// 图片尺寸变化时重新创建item视图
				convertView = View.inflate(mContext, R.layout.hp_tweet_image_item, null);
				holder = new ViewHolder();
				holder.albumIv = (ImageView) convertView.findViewById(R.id.album_img);
				holder.ivGifSign = (ImageView) convertView.findViewById(R.id.gif_sign);
				holder.albumIv.getLayoutParams().width = mImgWidth;
				holder.albumIv.getLayoutParams().height = mImgHeight;
				convertView.setTag(holder);
			}
		}

		// mImgExtroInfo is indexed with the same position, so it must be non-null and at least as
		// long as the thumbnail list, or this line throws.
		if(ImageUtils.isGifForWeibo(mImgExtroInfo.get(position),mThumbnail.get(position))){
			holder.ivGifSign.setVisibility(View.VISIBLE);
			holder.ivGifSign.setImageResource(R.drawable.hp_gif_sign);
		}else{
			holder.ivGifSign.setVisibility(View.GONE);
		}

		if(mIsLocalImg){
			mImageLoader.displayImage("file://"+mThumbnail.get(position), holder.albumIv, HomePageGlobalSetting.getHpCacheOpt(mContext),
					HomePageGlobalSetting.getImageLoadingListener());
		}else {
			mImageLoader.displayImage(mThumbnail.get(position), holder.albumIv, HomePageGlobalSetting.getHpCacheOpt(mContext),
					HomePageGlobalSetting.getImageLoadingListener(), HomePageGlobalSetting.getHttpHashMap());
		}

		return convertView;
	}


	private class ViewHolder{
		ImageView albumIv;
		ImageView ivGifSign;
	}

	/**
	 * 设置adapter数据
	 * @param thumbnail
	 * 缩略图集合
	 * @param imgExtroInfo 
	 * 图片额外属性，主要包括gif和webp两种格式
	 */
	public void setData(ArrayList<String> thumbnail,ArrayList<String> imgExtroInfo) {
		// Keeps both lists by reference and does not refresh the view; call notifyDataSetChanged
		// afterwards.
		this.mThumbnail = thumbnail;
		this.mImgExtroInfo = imgExtroInfo;
	}

	/**
	 * Only affects cells built after the change. Recycled cells of another size are inflated again
	 * in getView.
	 */
	public void setImgSize(int imgWidth, int imgHeight)
	{
		mImgWidth = imgWidth;
		mImgHeight = imgHeight;
	}

	/** 设置是否是本地图像<br>
	 * @param isLocalImg
	 */
	public void setIsLocalImg(boolean isLocalImg) {
		mIsLocalImg = isLocalImg;
	}

}
