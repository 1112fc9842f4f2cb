/*
 * Holds the default and alternate base URLs for the microblog and CmtIrt services and sets up
 * shared state at startup. initConfig stores the application context for HomePageGlobalSetting and
 * hands the two config callbacks to their managers. It then configures the global ImageLoader
 * singleton. HomePageComponent.afterInit is its caller in this code, and it must run before
 * anything reads HomePageGlobalSetting.applicationContext.
 */
package com.nd.android.homepage;

import android.content.Context;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.ICmtIrtConfigInterface;
import com.nd.android.weibo.IMicroblogConfigInterface;
import com.nd.android.weibo.MicroblogConfigManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class HomePageExtendConfig {

    /**
     * Default URL, which HomePageComponent returns when the environment is none of PRE_FORMAL, DEV
     * or TEST.
     */
    public static final String MIRCROBLOG_URL = "http://microblog.platform.example/v0.1/";
    public static final String MIRCROBLOG_PRE_URL = "http://microblog.beta.platform.example/v0.1/";
    public static final String MIRCROBLOG_DEV_URL = "http://microblog.dev.service.example/v0.1/";
    public static final String MIRCROBLOG_TEST_URL = "http://microblog.debug.service.example/v0.1/";

    /**
     * Default CmtIrt URL, chosen the same way as the microblog URLs above.
     */
    public static final String CMTIRT_URL = "http://interaction.platform.example/v0.1/";
    public static final String CMTIRT_PRE_URL = "http://interaction.beta.platform.example/v0.1/";
    public static final String CMTIRT_DEV_URL = "http://interaction.dev.service.example/v0.1/";
    public static final String CMTIRT_TEST_URL = "http://interaction.debug.service.example/v0.1/";

    public static void initConfig(Context context, IMicroblogConfigInterface microblogConfigInterface, ICmtIrtConfigInterface cmtIrtConfigInter) {
        //设置全局的applicationContext对象
        HomePageGlobalSetting.applicationContext = context;
        MicroblogConfigManager.INSTANCE.setMicroblogConfig(microblogConfigInterface);
        CmtIrtConfigManager.INSTANCE.setCmtIrtConfig(cmtIrtConfigInter);

        // init image loader
        initImageLoader(context);


    }

    /**
     * init image loader
     *
     * @param context 上下文
     */
    private static void initImageLoader(Context context) {
        // Priority NORM_PRIORITY - 2 is 5 - 2 = 3, below normal. Disc cache file names are MD5
        // hashes of the image keys. The memory cache holds at most 4 * 1024 * 1024 = 4,194,304
        // bytes and drops least recently used entries. LIFO runs the most recently queued loads
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // You can pass your own memory cache implementation
                .memoryCache(new LRULimitedMemoryCache(4 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


}
