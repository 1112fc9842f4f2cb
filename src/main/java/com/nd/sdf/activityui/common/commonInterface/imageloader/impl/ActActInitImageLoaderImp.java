/*
 * Default image loader setup: it initializes the shared Universal Image Loader instance with a
 * default configuration built from the application context, so no activity context is held.
 */
package com.nd.sdf.activityui.common.commonInterface.imageloader.impl;

import android.content.Context;

import com.nd.sdf.activityui.common.commonInterface.imageloader.IActInitImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 默认的图片加载器初始化
 */
public class ActActInitImageLoaderImp implements IActInitImageLoader {

    @Override
    public void initImageLoader(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
    }
}
