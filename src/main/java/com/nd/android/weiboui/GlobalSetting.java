/*
 * Holds process-wide shared state for the weibo UI: the application context set at startup, the
 * current user's id and nickname read from UCManager, and lazily created singletons for image
 * display options, the image loading listener and an HTTP header map. Each getter builds its
 * object on its first call and returns the same instance afterwards, so the Context passed to the
 * option getters matters only on that first call. Both option sets write to the same per-app disk
 * cache directory with the same 128 MB limit.
 */
package com.nd.android.weiboui;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.weiboui.utils.AnimateFirstDisplayListener;
import com.nd.smartcan.accountclient.UCManager;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.HashMap;

public class GlobalSetting {

    /**
     * Assigned by WeiboExtendConfig.initConfig; it stays null until that runs.
     */
    public static Context applicationContext = null;
    
    private static String WEIBO_DISC_CACHE_DIR = "weibo";
    
    /**
     * 128 * 1024 * 1024 = 134,217,728 bytes, the size limit handed to each
     * TotalSizeLimitedDiscCache.
     */
    private static int DISC_CACHE_SIZE_128MB = 128 * 1024 * 1024;
    
    private static DisplayImageOptions mWeiboCacheOptions = null;
    private static DisplayImageOptions mWeiboNoCacheOptions = null;
    
    private static ImageLoadingListener mAnimateFirstListener = null;
    
    private static HashMap<String, String> mHttpHashMap = null;
    
    /**
     * 获取当前用户的uid
     * @return
     */
    public static long getUid() {
        // Returns 0 when there is no current user or it has no user record, so 0 also serves as
        // the signed-out value.
        long uid = 0;

        if (UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getUser() != null) {
            uid = UCManager.getInstance().getCurrentUser().getUser().getUid();
        }
        return uid;
    }
    
    /**
     * 获取当前用户的用户昵称
     * @return
     */
    public static String getNickname() {
        String nickName = null;
        // Falls back to the uid as decimal text whenever the nickname is missing or empty; for
        // example, uid 12345 gives "12345", and no user at all gives "0".
        if (UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getUser() != null
                && !TextUtils.isEmpty(UCManager.getInstance().getCurrentUser().getUser().getNickName())) {
            nickName = UCManager.getInstance().getCurrentUser().getUser().getNickName();
        } else {
            nickName = "" + getUid();
        }

        return nickName;
    }
    
    /**
     * 设置图片加载参数
     */
    public static DisplayImageOptions getWeiboCacheOpt(Context ctx){
        // Built once, with one placeholder drawable for loading, empty URI and failure, and with
        // both memory and disk caching; later calls return this instance and ignore ctx.
        if (mWeiboCacheOptions == null) {
            mWeiboCacheOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.weibo_image_bg)
                    .showImageForEmptyUri(R.drawable.weibo_image_bg)
                    .showImageOnFail(R.drawable.weibo_image_bg).cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE_SAFE)
                    .considerExifParams(true).writeLog(true)
                    .discCache(new TotalSizeLimitedDiscCache(
                                    StorageUtils.getIndividualCacheDirectory(ctx,WEIBO_DISC_CACHE_DIR),DISC_CACHE_SIZE_128MB))
                    .build();
        }
        return mWeiboCacheOptions;
    }
    
    public static DisplayImageOptions getWeiboNoCacheOpt(Context ctx) {
        if (mWeiboNoCacheOptions == null) {
            // Unlike the cached options, this set turns on no memory cache and no placeholder
            // images, but it still writes to the shared disk cache.
            mWeiboNoCacheOptions = new DisplayImageOptions.Builder()
                                        .showThumbImage(true)
                                        .cacheOnDisk(true)
                                        .imageScaleType(ImageScaleType.NONE_SAFE)
                                        .considerExifParams(true).writeLog(true)
                                        .discCache(
                                                new TotalSizeLimitedDiscCache(
                                                        StorageUtils.getIndividualCacheDirectory(ctx, WEIBO_DISC_CACHE_DIR),
                                                        DISC_CACHE_SIZE_128MB))
                                        .build();
        }
        return mWeiboNoCacheOptions;
    }
    
    public static ImageLoadingListener getImageLoadingListener(){
        // One AnimateFirstDisplayListener is shared by every caller.
        if (mAnimateFirstListener == null) {
            mAnimateFirstListener = new AnimateFirstDisplayListener();
        }
        return mAnimateFirstListener;
    }
    
    public static HashMap<String, String> getHttpHashMap(){
        if (mHttpHashMap == null) {
            // Created with a single entry under the key range; every caller receives this same map
            // object, so changes one caller makes are seen by all later callers.
            mHttpHashMap = new HashMap<String, String>();
            mHttpHashMap.put("range", "");
        }
        return mHttpHashMap;
    }
}
