/*
 * Pages through a list of post images at full screen, building each page only when the pager asks
 * for it. instantiateItem inflates a page, fills a PictureHolder for it, asks the holder to load
 * thumbnail and original with the given display options, and adds the page to the container.
 * destroyItem stops and recycles that page's GIF and drops its holder, so mHolderList tracks only
 * live pages, which justQuit and Destroy walk. A tap on the page or on a GIF finishes the hosting
 * activity.
 */
package com.nd.android.weiboui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.weiboui.R;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.widget.gif.GifImageView;
import com.nd.android.weiboui.widget.imageHolder.CircleProgress;
import com.nd.android.weiboui.widget.imageHolder.PictureHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewImageAdapter extends PagerAdapter implements View.OnClickListener {


    /**
     * Taken from the caller as is; getCount dereferences it, so it must not be null.
     */
    private ArrayList<MicroblogImage> mImgList = null;
    private boolean mIsLocalUri = false;
    /**
     * Gains a holder in instantiateItem and loses it in destroyItem.
     */
    private ArrayList<PictureHolder> mHolderList = new ArrayList<PictureHolder>();

    private Context mContext = null;
    private DisplayImageOptions mDisplayImageOpt = null;

    public ViewImageAdapter(Context context, ArrayList<MicroblogImage> imgList, boolean isLocalUri, DisplayImageOptions opt) {
        this.mContext = context;
        this.mImgList = imgList;
        this.mIsLocalUri = isLocalUri;
        this.mDisplayImageOpt = opt;
    }

    @Override
    public int getCount() {

        return mImgList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (object instanceof View) {
            View v = (View) object;
            if (v.getTag() instanceof PictureHolder) {
                ((PictureHolder) v.getTag()).gifPicture.quit();							//如果有GIf动画在循环播放，将线程停止
                ((PictureHolder) v.getTag()).gifPicture.recycle();
            }

            // Removal goes by the view's tag, so a view tagged with anything else leaves the list
            // unchanged.
            mHolderList.remove(v.getTag());
            container.removeView(v);
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        MicroblogImage img = (MicroblogImage) getItem(position);

        final PictureHolder holder = new PictureHolder();
        final View view = View.inflate(mContext, R.layout.weibo_picture_flow_item, null);
        view.findViewById(R.id.fragment_pic_layout).setOnClickListener(this);


        holder.pos = position;
        holder.rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
        holder.cpProgress = (CircleProgress) view.findViewById(R.id.cpProgress);
        holder.ivPicture = (PhotoView) view.findViewById(R.id.ivPicture);
        holder.gifPicture = (GifImageView) view.findViewById(R.id.gifPicture);
        holder.image_ext = img.getImageExt();
        holder.isLocalUrl = mIsLocalUri;
        holder.ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);

        view.setTag(holder);
        mHolderList.add(holder);

        // An OutOfMemoryError while loading is caught, so the page is still added to the pager,
        // just without its image.
        try {
            holder.showImage(img.getImageThumb(), img.getImageOriginal(), mDisplayImageOpt);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        // GIF pages also get this listener on the GIF view, so tapping the animation closes the
        // viewer too.
        if (holder.isGif()) {
            holder.gifPicture.setOnClickListener(this);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {

        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
        // existing ones.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {


        int id = v.getId();
        // Only the page layout and the GIF view close the viewer, and only when the context is an
        // Activity.
        if ((id == R.id.gifPicture || id == R.id.fragment_pic_layout) && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }

    }

    public Object getItem(final int position) {

        // Positions at or past the end give null instead of throwing.
        return position < mImgList.size() ? mImgList.get(position) : null;
    }





    /**
     * Recycles the GIF of every live page but leaves the holders in the list.
     */
    public void Destroy() {							//作废前必须调用这个函数

        for (PictureHolder holder : mHolderList) {

            holder.gifPicture.recycle();
        }
    }


    /**
     * Stops GIF playback on every live page without recycling, so the holders stay usable.
     */
    public void justQuit() {							//停止所有GIF动画

        for (PictureHolder holder : mHolderList) {

            holder.gifPicture.quit();
        }

    }
}
