/*
 * Provides static, lazily built shared values for the home page screens: screen width, the current
 * user's id and nickname from UCManager, two image display option sets, an image loading listener
 * and a string map. Each lazy getter builds its value on the first call and returns the same
 * instance afterwards, so callers share one object. applicationContext must be set, as
 * HomePageExtendConfig.initConfig does, before getScreenWidth is first called.
 */
package com.nd.android.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.homepage.utils.common.AnimateFirstDisplayListener;
import com.nd.smartcan.accountclient.UCManager;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.HashMap;

public class HomePageGlobalSetting {
    private static int screenWidth;
    public static Context applicationContext;

    //硬盘缓存目录
    private static String HP_DISC_CACHE_DIR = "homepage";
    /**
     * 128 * 1024 * 1024 = 134,217,728 bytes, the size limit given to each disc cache built below.
     */
    private static int DISC_CACHE_SIZE_128MB = 128 * 1024 * 1024;

    private static DisplayImageOptions mHpCacheOptions = null;
    private static DisplayImageOptions mHpNoCacheOptions = null;
    private static ImageLoadingListener mAnimateFirstListener = null;

    private static HashMap<String, String> mHttpHashMap = null;

    public static int getScreenWidth() {
        // Zero doubles as "not yet read", so the width is read from the display metrics once and
        // then cached; later display changes are not picked up.
        if (screenWidth == 0) {
            screenWidth = applicationContext.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }
    public static long getUid(){
        // Returns 0 when there is no current user or it has no user record.
        return  UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getUser() != null ? UCManager.getInstance().getCurrentUser().getUser().getUid() : 0;
    }

    public static String getNickname(){
        // Falls back to the uid as a decimal string when the nickname is empty or missing, e.g.
        // "0" when no one is logged in.
        return  UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getUser() != null
                && !TextUtils.isEmpty(UCManager.getInstance().getCurrentUser().getUser().getNickName()) ? UCManager.getInstance().getCurrentUser().getUser().getNickName() : getUid()+"";

    }
    /**
     * The context is used only on the first call, to locate the homepage cache directory; later
     * calls return the cached options whatever context is passed.
     */
    public static DisplayImageOptions getHpCacheOpt(Context context) {
        if (mHpCacheOptions == null) {
            mHpCacheOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.hp_image_bg)    // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.hp_image_bg)  // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.hp_image_bg)       // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .writeLog(true)
                    .discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(context, HP_DISC_CACHE_DIR), DISC_CACHE_SIZE_128MB))
                    .build();
        }
        return mHpCacheOptions;
    }

    public static DisplayImageOptions getHpNoCacheOpt(Context context) {
        if (mHpNoCacheOptions == null) {
            // Leaves memory caching at the builder default and shows a thumbnail, but still writes
            // to disk in the same homepage directory under its own 128 MB limit.
            mHpNoCacheOptions = new DisplayImageOptions.Builder()
                    .showThumbImage(true)
                    .cacheOnDisk(true)              // 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .writeLog(true)
                    .discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(context, HP_DISC_CACHE_DIR), DISC_CACHE_SIZE_128MB))
                    .build();
        }
        return mHpNoCacheOptions;
    }

    public static ImageLoadingListener getImageLoadingListener() {
        // One listener instance is shared by every caller.
        if (mAnimateFirstListener == null) {
            mAnimateFirstListener = new AnimateFirstDisplayListener();
        }
        return mAnimateFirstListener;
    }

    public static HashMap<String, String> getHttpHashMap() {
        // One shared map, created with a single "range" entry; all callers get the same instance
        // and see each other's changes.
        if (mHttpHashMap == null) {
            mHttpHashMap = new HashMap<String, String>();
            mHttpHashMap.put("range", "");
        }
        return mHttpHashMap;
    }
}
