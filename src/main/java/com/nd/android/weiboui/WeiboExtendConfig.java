/*
 * Wires up the weibo UI module at application start. It stores the application context in
 * GlobalSetting, hands the microblog and comment/interaction config objects to their managers,
 * configures the global ImageLoader and loads emotion data. initConfig has to run before any
 * screen of the module displays images or reads GlobalSetting.applicationContext.
 */
package com.nd.android.weiboui;

import android.content.Context;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.ICmtIrtConfigInterface;
import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.weibo.IMicroblogConfigInterface;
import com.nd.android.weibo.MicroblogConfigManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 微博扩展配置类
 */
public class WeiboExtendConfig {
    
    /**
     * Base addresses for the microblog and interaction services in each environment: dev, test,
     * pre-release and production.
     */
    public static final String MIRCROBLOG_DEV_URL = "http://microblog.dev.example/v0.1/";
    public static final String CMTIRT_DEV_URL = "http://interaction.dev.example/v0.1/";
    public static final String MIRCROBLOG_TEST_URL = "http://microblog.debug.example/v0.1/";
    public static final String CMTIRT_TEST_URL = "http://interaction.debug.example/v0.1/";
    public static final String MIRCROBLOG_PRE_URL = "http://microblog.beta.example/v0.1/";
    public static final String CMTIRT_PRE_URL = "http://interaction.beta.example/v0.1/";
    public static final String MIRCROBLOG_URL = "http://microblog.example/v0.1/";
    public static final String CMTIRT_URL = "http://interaction.example/v0.1/";
    /**
     * 初始化扩展包
     * @param appCtx
     * @param weiboConfig
     * @param cmtIrtConfig
     */
    public static void initConfig(Context appCtx, IMicroblogConfigInterface weiboConfig,
            ICmtIrtConfigInterface cmtIrtConfig) {

        GlobalSetting.applicationContext = appCtx;
        
        // 设置微博配置（图片上传配置信息）
        MicroblogConfigManager.INSTANCE.setMicroblogConfig(weiboConfig);
        // 设置评论转发配置（图片上传配置信息）
        CmtIrtConfigManager.INSTANCE.setCmtIrtConfig(cmtIrtConfig);
        
        // 初始化图片加载器
        initImageLoader(appCtx);
        
        // 初始化表情管理器
        EmotionManager.getInstance().initData(appCtx);
    }
    
    /**
     * 初始化图片加载器
     * @param appCtx
     */
    private static void initImageLoader(Context appCtx){
        // Loader threads run at priority NORM_PRIORITY - 2 = 3. Disk cache files are named by the
        // MD5 of the image URI, and the memory cache is an LRU limited to 4 * 1024 * 1024 =
        // 4,194,304 bytes. LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appCtx)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .memoryCache(new LRULimitedMemoryCache(4 * 1024 * 1024))
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
        
        ImageLoader.getInstance().init(config);
    }
}
