/*
 * Shows user avatars as circular images through Universal Image Loader, building each avatar URL
 * from a uid and a size code through UCManager. A single lazily built DisplayImageOptions is
 * shared by display and cache clearing. initImageLoader must configure the global ImageLoader
 * before any avatar is displayed.
 */
package com.nd.android.meui.util;

import android.content.Context;
import android.widget.ImageView;

import com.nd.android.meui.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class HeadImageLoader {
    /**
     * Built on first use by displayCircleHead or clearAvatarCache and reused afterwards. It shows
     * the default avatar while loading, for an empty URL and on failure, and caches images both in
     * memory and on disk.
     */
    private static DisplayImageOptions mFaceCircleDisplayOptions = null;

    public static final int DEFAULT_HEAD_SIZE = CsManager.CS_FILE_SIZE.SIZE_160.getSize();

    /**
     * 按默认尺寸显示圆形头像(空图片和加载异常时为默认头像资源)
     */
    public static void displayCircleHead(long uid, ImageView iv) {
        displayCircleHead(uid, iv, DEFAULT_HEAD_SIZE);
    }

    /**
     * 按指定尺寸显示圆形头像(空图片和加载异常时为默认头像资源)
     *
     * @param sizeCode UC文件资源的尺寸类型
     */
    public static void displayCircleHead(long uid, ImageView iv, int sizeCode) {
        if(mFaceCircleDisplayOptions == null) {
            mFaceCircleDisplayOptions = buildOption();
        }

        try {
            ImageLoader.getInstance().displayImage(getAvatarUrl(uid, sizeCode), iv, mFaceCircleDisplayOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private static DisplayImageOptions buildOption() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.me_default_avatar)//设置图片在加载过程中的默认显示
                .showImageForEmptyUri(R.drawable.me_default_avatar)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.me_default_avatar)//设置图片加载失败显示的图片
                .cacheInMemory(true)//设置图片会被加载到内存中
                .cacheOnDisk(true)//设置图片会被缓存到硬盘中
                .displayer(new CircleBitmapDisplayer())
                .considerExifParams(true).build();//创建图片显示配置参数
    }

    /**
     * 获取头像url地址
     *
     * @param size      UC文件资源的尺寸类型
     */
    public static String getAvatarUrl(long uid, int size) {
        String avatarUrl = UCManager.getInstance().getAvatarWithUid(uid, "", size);

        return avatarUrl;
    }

    /**
     * 清除头像缓存
     *
     * @param uid       用户UID
     * @param size      UC文件资源的尺寸类型
     */
    public static void clearAvatarCache(long uid, int... size) {
        // Each listed size has its own URL, so each one is removed separately from both the memory
        // and disk caches; calling with no sizes does nothing.
        for (int s : size) {
            String avatarUrl = HeadImageLoader.getAvatarUrl(uid, s);

            ImageLoader.getInstance().removeFromMemCache(avatarUrl);

            if(mFaceCircleDisplayOptions == null) {
                mFaceCircleDisplayOptions = buildOption();
            }
            ImageLoader.getInstance().removeFromDiscCache(mFaceCircleDisplayOptions, avatarUrl);
        }
    }

    /**
     * Universal Image Loader初始化
     */
    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). The memory cache drops least
        // recently used bitmaps beyond 4 * 1024 * 1024 = 4194304 bytes, and disk files are named
        // by the MD5 of the URL. LIFO order loads the most recently requested image first, such as
        // rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置线程的优先级
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//缓存文件名使用URL的MD5
                .memoryCache(new LRULimitedMemoryCache(4 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // Sets up the process-wide ImageLoader singleton that displayCircleHead and
        // clearAvatarCache rely on.
        ImageLoader.getInstance().init(config);
    }

}
