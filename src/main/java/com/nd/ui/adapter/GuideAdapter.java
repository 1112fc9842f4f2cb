/*
 * Shows one full-page image per path in a ViewPager: each page inflates the guide item layout and
 * hands the path to Universal Image Loader, which fills the page's ImageView asynchronously.
 */
package com.nd.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lib.dependency.nd.com.guide.R;

/**
 * 引导adapter
 */
public class GuideAdapter extends PagerAdapter {
	
    /**
     * Image paths or URIs in page order, passed unchanged to ImageLoader.displayImage; a null list
     * gives a pager with zero pages.
     */
    private ArrayList<String> mLstViews;

    private Context mContext;

    public GuideAdapter(Context mContext, ArrayList<String> lstViews) {
        this.mLstViews = lstViews;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mLstViews != null ? mLstViews.size() : 0;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        String filePath = mLstViews.get(position);
        View mImageView = LayoutInflater.from(mContext).inflate(R.layout.guide_item_guide, null);
        ImageView imageView = (ImageView)mImageView.findViewById(R.id.iv_guide_content);
        ImageLoader.getInstance().displayImage(filePath, imageView);
        // Index 0 places the new page first among the container's children; the pager tracks pages
        // by the returned object, not by child order.
        container.addView(mImageView, 0);
        return mImageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough to match a page to its object.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        View view = (View) object;
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView(view);

    }
}
