/*
 * Lays out one thumbnail cell per image of a microblog for a grid or list, using two lists passed
 * in together through setData: image paths or URLs, and extra per-image info. getView sizes each
 * cell from the dimensions set by setImgSize, shows a GIF badge when ImageUtils reports the image
 * as GIF, and asks the shared ImageLoader to fill the cell. setIsLocalImg chooses between loading
 * from the device's disk and loading over the network.
 */
package com.nd.android.weiboui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 微博图片显示的Adapter
 */
public class MicroblogViewImageAdapter extends BaseAdapter {

    private Context mContext    = null;

    /**
     * Image paths or URLs; index i here pairs with index i of mImgExtroInfo, so both lists must
     * have the same length.
     */
    private ArrayList<String> mThumbnail = null;

    private ArrayList<String> mImgExtroInfo = null;

    private int   mImgWidth, mImgHeight;   //item的尺寸

    /**
     * When true, entries in mThumbnail are treated as file paths on the device; when false, as
     * remote URLs.
     */
    private boolean mIsLocalImg = false;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    public MicroblogViewImageAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes from mThumbnail alone, so getView reads mImgExtroInfo at every index
        // below this count.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.weibo_tweet_image_item, null);
            holder = new ViewHolder();
            holder.albumIv = (ImageView) convertView.findViewById(R.id.album_img);
            holder.ivGifSign = (ImageView) convertView.findViewById(R.id.gif_sign);
            // The cell size is written into the layout params once, when the view is inflated.
            holder.albumIv.getLayoutParams().width = mImgWidth;
            holder.albumIv.getLayoutParams().height = mImgHeight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell laid out for an older size is thrown away and inflated again instead
            // of being resized, so a setImgSize change shows up on the next bind.
            if(holder.albumIv.getLayoutParams().width != mImgWidth
                    || holder.albumIv.getLayoutParams().height != mImgHeight){
                convertView = View.inflate(mContext, R.layout.weibo_tweet_image_item, null);
                holder = new ViewHolder();
                holder.albumIv = (ImageView) convertView.findViewById(R.id.album_img);
                holder.ivGifSign = (ImageView) convertView.findViewById(R.id.gif_sign);
                holder.albumIv.getLayoutParams().width = mImgWidth;
                holder.albumIv.getLayoutParams().height = mImgHeight;
                convertView.setTag(holder);
            }
        }

        // The GIF test needs both the extra info and the thumbnail for the same position.
        if (ImageUtils.isGifForWeibo(mImgExtroInfo.get(position), mThumbnail.get(position))) {
            holder.ivGifSign.setVisibility(View.VISIBLE);
            holder.ivGifSign.setImageResource(R.drawable.weibo_gif_sign);
        } else {
            holder.ivGifSign.setVisibility(View.GONE);
        }

        if(mIsLocalImg){
            mImageLoader.displayImage("file://" + mThumbnail.get(position), holder.albumIv, GlobalSetting.getWeiboCacheOpt(mContext), GlobalSetting.getImageLoadingListener());
        } else {
            // Remote loads also pass the shared HTTP header map from GlobalSetting.
            mImageLoader.displayImage(mThumbnail.get(position), holder.albumIv, GlobalSetting.getWeiboCacheOpt(mContext), GlobalSetting.getImageLoadingListener(), GlobalSetting.getHttpHashMap());
        }

        return convertView;
    }

    /**
     * Both lists are kept by reference and no refresh is triggered; the caller must call
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<String> list, ArrayList<String> listExtroInfo){
        mThumbnail = list;
        mImgExtroInfo = listExtroInfo;
    }

    public void setImgSize(int width, int height){
        mImgWidth = width;
        mImgHeight = height;
    }

    public void setIsLocalImg(boolean isLocal){
        mIsLocalImg = isLocal;
    }

    private static class ViewHolder{
        ImageView albumIv;
        ImageView ivGifSign;
    }


}
