/*
 * Helper around the Universal Image Loader singleton. It builds display options that use one
 * placeholder while loading, for an empty URI and on failure, optionally drawn through
 * ActCircleBitmapDisplayer, and forwards display calls to ImageLoader. getImageLoaderUtilInstance
 * initialises the global loader once, using the supplied initialiser or a default one, so it
 * should run before any display call. The displayImage overloads log and swallow exceptions, while
 * diplayAvatar loads a user's avatar with request headers from ActImageManage and no such guard.
 */
package com.nd.sdf.activityui.ui.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.nd.sdf.activity.manage.ActImageManage;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.common.commonInterface.imageloader.IActInitImageLoader;
import com.nd.sdf.activityui.common.commonInterface.imageloader.impl.ActActInitImageLoaderImp;
import com.nd.sdf.activityui.common.util.ActCircleBitmapDisplayer;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.HashMap;

public final class ActImageLoaderUtils {
    private static final String TAG = ActImageLoaderUtils.class.getName();
    private static final String ACTIVITY_IMAGE_CACHE_DIR = "activity";
    public static DisplayImageOptions mFaceCircleDisplayOptions = null;

    /**
     * 头像大小
     */
    public static final int AvastaSize = 80;

    /**
     * Holder-class idiom: INSTANCE is created when SingletonHolder is first loaded, i.e. on the
     * first getInstance call.
     */
    public static ActImageLoaderUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private final static ActImageLoaderUtils INSTANCE = new ActImageLoaderUtils();
    }

    private void ImageLoaderUtils() {
        new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(SdkManager.sharedManager().getApp().getApplicationContext(), ACTIVITY_IMAGE_CACHE_DIR));
        mFaceCircleDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.act_common_dark_gray)
                .showImageForEmptyUri(R.color.act_common_dark_gray)
                .showImageOnFail(R.color.act_common_dark_gray)
                .cacheInMemory().cacheOnDisk(true)
                .build();
    }

    /**
     * One image serves all three placeholder cases, and needCache switches memory and disk caching
     * together.
     */
    public DisplayImageOptions getDefaultImageOptions(int defaultImg, boolean needCache) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .cacheInMemory(needCache).cacheOnDisk(needCache)
                .build();
        return options;
    }

    /**
     * showStubImage sets the loading placeholder; caching follows needCache, as in
     * getDefaultImageOptions.
     */
    public DisplayImageOptions getCircleImageOptions(int defaultImg, boolean needCache) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(defaultImg)
                .showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg).cacheInMemory(needCache)
                .cacheOnDisk(needCache).displayer(new ActCircleBitmapDisplayer()).build();
        return options;
    }

    /**
     * The initialiser runs only while the global loader is uninitialised. A null argument falls
     * back to ActActInitImageLoaderImp, and a passed initialiser is ignored once the loader is
     * already set up.
     */
    private ImageLoader getImageLoaderInstance(Context context, IActInitImageLoader iInitImageLoader) {
        if (!ImageLoader.getInstance().isInited()) {
            IActInitImageLoader initImageLoader;
            if (null == iInitImageLoader) {
                initImageLoader = new ActActInitImageLoaderImp();
            } else {
                initImageLoader = iInitImageLoader;
            }
            initImageLoader.initImageLoader(context);
        }

        return ImageLoader.getInstance();
    }

    /**
     * Returns this so that initialisation can be chained into a display call.
     */
    public ActImageLoaderUtils getImageLoaderUtilInstance(Context context, IActInitImageLoader iInitImageLoader) {
        getImageLoaderInstance(context, iInitImageLoader);
        return this;
    }

    public void displayImage(String uri, ImageAware imageAware,
                             DisplayImageOptions options, ImageLoadingListener listener,
                             HashMap<String, String> requestPropertyHashMap) {
        // Any exception from the loader, e.g. when it is not initialised, is only logged.
        try {
            ImageLoader.getInstance().displayImage(uri, imageAware, options, listener, requestPropertyHashMap);
        } catch (Exception e) {
            Log.e(TAG, "displayeImage error : " + e.toString());
        }
    }

    public void displayImage(String uri, ImageAware imageAware,
                             DisplayImageOptions options, ImageLoadingListener listener) {
        try {
            ImageLoader.getInstance().displayImage(uri, imageAware, options, listener);
        } catch (Exception e) {
            Log.e(TAG, "displayeImage error : " + e.toString());
        }
    }

    /**
     * 加载圆形头像
     */
    public void diplayAvatar(Context context, ImageView imageView, long uid) {
        // Gets the avatar URL for uid at size 80, with null as the second argument.
        String url = UCManager.getInstance().getAvatarWithUid(uid, null,
                AvastaSize);
        // Always uses circle options with the default face and caching on. Unlike displayImage,
        // exceptions here propagate.
        ImageLoader.getInstance().displayImage(url, imageView, getCircleImageOptions(R.drawable
                .act_icon_default_face, true),
                null, ActImageManage.getHttpHashMap());
    }
}
